package com.torvevel.common.view.cart.products.details

import android.os.Parcel
import android.os.Parcelable

class ContentInfoUI(
    val title: String,
    val text: String): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(text)
    }

    companion object CREATOR : Parcelable.Creator<ContentInfoUI> {
        override fun createFromParcel(parcel: Parcel): ContentInfoUI {
            return ContentInfoUI(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContentInfoUI?> {
            return arrayOfNulls(size)
        }
    }
}
