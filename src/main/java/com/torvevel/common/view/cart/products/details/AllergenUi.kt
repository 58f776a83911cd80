/*
 * Carries one allergen's code, level, full and short descriptions and image URL as a Parcelable,
 * all five as required strings.
 */
package com.torvevel.common.view.cart.products.details

import android.os.Parcel
import android.os.Parcelable

class AllergenUi(
    val code: String,
    val level: String,
    val description: String,
    val shortDescription: String,
    val imageURL: String): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here fixes the read order in CREATOR; reordering one without the other swaps
     * fields silently, since all five are plain strings.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeString(level)
        out.writeString(description)
        out.writeString(shortDescription)
        out.writeString(imageURL)
    }

    companion object CREATOR : Parcelable.Creator<AllergenUi> {
        /**
         * Each readString is asserted non-null, so a parcel carrying a null string throws here
         * instead of producing an allergen.
         */
        override fun createFromParcel(parcel: Parcel): AllergenUi {
            return AllergenUi(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AllergenUi?> {
            return arrayOfNulls(size)
        }
    }
}
