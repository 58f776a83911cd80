/*
 * Carries a client's identity, contact details, home address and delivery address as an immutable
 * value that can travel inside Android Parcels. fromClient builds it from a domain Client, and
 * writeToParcel and CREATOR.createFromParcel turn it into parcel data and back. The parcel layout
 * is purely positional: the reader must consume values in exactly the order and types the writer
 * emits. Adding, removing or reordering a property therefore means editing the constructor,
 * fromClient, writeToParcel and createFromParcel together.
 */
package com.torvevel.common.view.cart.detail

import android.os.Parcel
import android.os.Parcelable
import com.calladex.shopperassistant.domain.model.Client
import com.calladex.shopperassistant.domain.model.Genre

/**
 * Only literalCid and email are non-null Strings; activated is the only property with a default,
 * false.
 */
data class UIClient(
    val literalCid: String,
    val literalCenter: String?,
    val cardNumber: String?,
    val email: String,
    val dni: String?,
    val name: String?,
    val surname1: String?,
    val birthday: String?,
    val phone: String?,
    val sex: Genre?,
    val phone1: String?,
    val address: String?,
    val addressNumber: String?,
    val city: String?,
    val postalCode: String?,
    val province: String?,
    val country: String?,
    val others: String?,
    val deliveryAllow: Boolean?,
    val deliveryaddress: String?,
    val deliverynumaddress: String?,
    val deliverycity: String?,
    val deliverypostalCode: String?,
    val deliveryprovince: String?,
    val deliverycountry: String?,
    val deliveryothers: String?,
    val activated: Boolean = false

) : Parcelable {

    companion object {
        /**
         * The arguments are positional, so two swapped String? values would still compile but land
         * in the wrong properties.
         */
        fun fromClient(client: Client): UIClient {
            return UIClient(
                client.literalCid,
                client.literalCenter,
                client.cardNumber,
                client.email,
                client.dni,
                client.name,
                client.surname1,
                client.birthday,
                client.phone,
                client.sex,
                client.phone1,
                client.address,
                client.addressNumber,
                client.city,
                client.postalCode,
                client.province,
                client.country,
                client.others,
                client.deliveryAllow,
                client.deliveryaddress,
                client.deliverynumaddress,
                client.deliverycity,
                client.deliverypostalCode,
                client.deliveryprovince,
                client.deliverycountry,
                client.deliveryothers,
                client.activated

            )
        }

        /**
         * JvmField exposes CREATOR as a static field, which is how the Android framework finds the
         * creator of a Parcelable class.
         */
        @field:JvmField
        val CREATOR: Parcelable.Creator<UIClient> = object : Parcelable.Creator<UIClient> {
            override fun createFromParcel(parcel: Parcel): UIClient {
                // The double-bang reads of literalCid and email throw NullPointerException if
                // those slots hold null; writeToParcel never writes null there because both
                // properties are non-null.
                return UIClient(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Genre.valueOf(parcel.readString()!!),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }

            // The array starts filled with nulls for the framework to populate.
            override fun newArray(size: Int): Array<UIClient?> {
            return arrayOfNulls(size)                }
        }
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(literalCid)
        out.writeString(literalCenter)
        out.writeString(cardNumber)
        out.writeString(email)
        out.writeString(dni)
        out.writeString(name)
        out.writeString(surname1)
        out.writeString(birthday)
        out.writeString(phone)
        // A nullable enum is written as a presence flag and then its name: null gives the single
        // int 0, and a set value gives 1 followed by the name. On reading, Genre.valueOf throws
        // IllegalArgumentException if the name matches no constant.
        sex?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: out.writeInt(0)
        out.writeString(phone1)
        out.writeString(address)
        out.writeString(addressNumber)
        out.writeString(city)
        out.writeString(postalCode)
        out.writeString(province)
        out.writeString(country)
        out.writeString(others)
        // A nullable Boolean uses up to two ints: null is written as 0, true as 1 then 1, and
        // false as 1 then 0.
        deliveryAllow?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)
        out.writeString(deliveryaddress)
        out.writeString(deliverynumaddress)
        out.writeString(deliverycity)
        out.writeString(deliverypostalCode)
        out.writeString(deliveryprovince)
        out.writeString(deliverycountry)
        out.writeString(deliveryothers)
        // Because activated is non-null, it needs no presence flag and is written as a single int.
        out.writeInt(if (activated) 1 else 0)
    }

}
