/*
 * Carries a new client's registration data between navigation destinations through a hand-written
 * Parcelable. writeToParcel writes the ten properties in declaration order, and CREATOR rebuilds
 * the object through the Parcel constructor. The non-null strings are read with !!, so a parcel
 * with null in one of those slots throws NullPointerException while being read.
 */
package com.calladex.kirby.view.onboarding

import android.os.Parcel
import android.os.Parcelable
import com.calladex.shopperassistant.domain.model.Genre
import java.util.Date

/**
 * The client entered in registration step 1, handed to step 2 as its newUser argument. Step 1
 * registers non-members, which have no card number; genre is not asked for.
 */
data class OnboardingClient(
        val isMember: Boolean,
        val dni: String,
        val email: String,
        val password: String,
        val name: String,
        val surname: String,
        val phone: String?,
        val datebirth: Date?,
        val cardNumber: String? = null,
        val genre: Genre? = null
) : Parcelable {
    /**
     * Fields must be read in the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readSerializable() as Date?,
            parcel.readString(),
            parcel.readString()?.let { Genre.valueOf(it) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The boolean travels as an int, 1 or 0, and is read back as readInt() != 0.
        parcel.writeInt(if (isMember) 1 else 0)
        parcel.writeString(dni)
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(name)
        parcel.writeString(surname)
        // A null phone is written as a null marker, which readString returns as null.
        parcel.writeString(phone)
        // The date goes through Java serialization, so a null datebirth round-trips as null.
        parcel.writeSerializable(datebirth)
        parcel.writeString(cardNumber)
        // Genre travels as its enum name and is restored with Genre.valueOf. A null genre writes
        // null and reads back as null.
        parcel.writeString(genre?.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<OnboardingClient> {
        override fun createFromParcel(parcel: Parcel): OnboardingClient {
            return OnboardingClient(parcel)
        }

        override fun newArray(size: Int): Array<OnboardingClient?> {
            return arrayOfNulls(size)
        }
    }
}
