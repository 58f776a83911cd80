/*
 * Carries one dangerousness entry as a Parcelable, with code and fullDescription required and
 * image URL, name and description optional.
 */
package com.torvevel.common.view.cart.products.details

import android.os.Parcel
import android.os.Parcelable

class DangerousnessUI(
    val code: String,
    val fullDescription: String,
    val imageURL: String?,
    val name: String?,
    val description: String?): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeString(fullDescription)
        out.writeString(imageURL)
        out.writeString(name)
        out.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<DangerousnessUI> {
        /**
         * Reads the fields in the order writeToParcel wrote them; only the first two are asserted
         * non-null, so a parcel missing code or fullDescription throws, while null optional fields
         * come back as null.
         */
        override fun createFromParcel(parcel: Parcel): DangerousnessUI {
            return DangerousnessUI(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DangerousnessUI?> {
            return arrayOfNulls(size)
        }
    }
}
