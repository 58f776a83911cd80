/*
 * Converts an Address to and from a JSON string shaped by AddressSerializable, whose others and
 * postalcode fields map to other and postalCode.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.domain.model.Address
import com.google.gson.Gson

fun fromAddressData(data: String?): Address {
    if (data.isNullOrEmpty())
        // Null or empty input yields an Address with every field empty.
        return Address("", "", "", "", "")

    return try{
        val addressString = Gson().fromJson(data, AddressSerializable::class.java)
        Address (
            street = addressString.street,
            number = addressString.number,
            other = addressString.others,
            city = addressString.city,
            postalCode = addressString.postalcode
        )
    }
    catch (e: Exception) {
        // Input that cannot be parsed is kept whole as the first constructor argument, so plain
        // non-JSON text is not lost.
        Address(data, "", "","", "")
    }
}

fun Address.toAddressData(): String {
    return Gson().toJson(
        AddressSerializable(
            street = street,
            number = number,
            others = other,
            postalcode = postalCode,
            city = city
        )
    )
}
