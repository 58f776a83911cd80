/*
 * Holds one ingredient line for the recipe screens, made Parcelable by hand so it can travel in a
 * Bundle. writeToParcel and CREATOR must read and write the fields in the same order.
 */
package com.calladex.kirby.view.recipes

import android.os.Parcel
import android.os.Parcelable

data class IngredientUi(val ingredient: String,
                        val ingredientUUID: String,
                        val quantity: Int,
                        val unit: String): Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The order is string, string, int, string. Changing it here without changing createFromParcel
	 * mixes up the fields.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(ingredient)
		parcel.writeString(ingredientUUID)
		parcel.writeInt(quantity)
		parcel.writeString(unit)
	}

	companion object CREATOR: Parcelable.Creator<IngredientUi> {
		override fun createFromParcel(parcel: Parcel): IngredientUi {
			// The !! throws a NullPointerException if any string read back is null.
			return IngredientUi(parcel.readString()!!,
					parcel.readString()!!,
					parcel.readInt(),
					parcel.readString()!!)
		}

		override fun newArray(size: Int): Array<IngredientUi?> {
			return arrayOfNulls(size)
		}
	}
}
