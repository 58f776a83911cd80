/*
 * Carries one nutrient row of a product's details as ten strings and makes it Parcelable, so it
 * can be passed in a Bundle or Intent. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two lists must change
 * together.
 */
package com.torvevel.common.view.cart.products.details

import android.os.Parcel
import android.os.Parcelable

class NutrientUi(val code: String,
                 val unit: String,
                 val value: String,
                 val description: String,
                 val order : String,
                 val rationDescription: String,
                 val rationValue: String,
                 val rationUnit: String,
                 val precision: String,
                 val intakePercentage: String)
    : Parcelable {

    companion object CREATOR : Parcelable.Creator<NutrientUi> {
        override fun createFromParcel(parcel: Parcel): NutrientUi {
            // Each readString result is asserted non-null with !!, so a parcel holding a null
            // string, or one written in another field order, throws on rebuild instead of
            // producing a NutrientUi.
            return NutrientUi(parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        /**
         * Returns an all-null array for the Parcelable framework to fill when it unparcels arrays
         * of this type.
         */
        override fun newArray(size: Int): Array<NutrientUi?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.code)
        parcel.writeString(this.unit)
        parcel.writeString(this.value)
        parcel.writeString(this.description)
        parcel.writeString(this.order)
        parcel.writeString(this.rationDescription)
        parcel.writeString(this.rationValue)
        parcel.writeString(this.rationUnit)
        parcel.writeString(this.precision)
        parcel.writeString(this.intakePercentage)
    }

    override fun describeContents(): Int {
        return 0 //Always return zero
    }
}
