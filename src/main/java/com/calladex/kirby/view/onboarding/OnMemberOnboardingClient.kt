/*
 * Carries a member's dni, email, password and card number between screens as a Parcelable. The
 * secondary constructor reads the four strings back in the same order that writeToParcel writes
 * them. CREATOR is the factory Android uses to rebuild instances from a parcel.
 */
package com.calladex.kirby.view.onboarding

import android.os.Parcel
import android.os.Parcelable

data class OnMemberOnboardingClient(
        val dni: String,
        val email: String,
        val password: String,
        val cardNumber: String
) : Parcelable {
    /**
     * The read order must match writeToParcel; the !! throws if a null string comes back from the
     * parcel.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dni)
        parcel.writeString(email)
        parcel.writeString(password)
        parcel.writeString(cardNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OnMemberOnboardingClient> {
        override fun createFromParcel(parcel: Parcel): OnMemberOnboardingClient {
            return OnMemberOnboardingClient(parcel)
        }

        /**
         * Returns an array of the requested size that is filled with nulls.
         */
        override fun newArray(size: Int): Array<OnMemberOnboardingClient?> {
            return arrayOfNulls(size)
        }
    }
}
