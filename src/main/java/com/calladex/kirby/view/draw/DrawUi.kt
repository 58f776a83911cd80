/*
 * Carries one draw's display data between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, and the companion CREATOR
 * rebuilds instances from that stream.
 */
package com.calladex.kirby.view.draw

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class DrawUi (val description: String,
                   val endDate: Date?,
                   val legalText: String,
                   val literalDraw: String,
                   val winnerName: List<String>,
                   val shortDescription: String,
                   val image: String?,
                   val startDate: Date?,
                   val numParticipations: Int,
                   val numAvailableParticipations: Int,
                   val active: Boolean,
                   val expired: Boolean? = null) : Parcelable {
    /**
     * Reads the fields back in the exact order writeToParcel writes them; the four non-null
     * strings and the winner list are asserted with !!, so a null read at any of those steps
     * throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readSerializable() as Date?,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readSerializable() as Date?,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        if(parcel.readInt() == 0) null else parcel.readInt() != 0)

    /**
     * Compares endDate with the current time instead of using the expired field; a null endDate
     * gives false.
     */
    fun isExpired(): Boolean = endDate?.before(Date()) == true

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeSerializable(endDate)
        parcel.writeString(legalText)
        parcel.writeString(literalDraw)
        parcel.writeStringList(winnerName)
        parcel.writeString(shortDescription)
        parcel.writeString(image)
        parcel.writeSerializable(startDate)
        parcel.writeInt(numParticipations)
        parcel.writeInt(numAvailableParticipations)
        parcel.writeInt(if(active) 1 else 0)
        // Nullable flag: presence marker followed by the value
        parcel.writeInt(expired?.let{
            parcel.writeInt(1)
            if(it) 1 else 0
        } ?: 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DrawUi> {
        override fun createFromParcel(parcel: Parcel): DrawUi = DrawUi(parcel)
        override fun newArray(size: Int): Array<DrawUi?> = arrayOfNulls(size)
    }

}
