/*
 * Address data carried as five strings that Gson reads and writes as JSON.
 */
package com.calladex.shopperassistant.data.repository

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName fixes the JSON key, so renaming a property leaves the JSON form unchanged.
 */
data class AddressSerializable(
    @SerializedName("street")
    val street: String,
    @SerializedName("number")
    val number: String,
    @SerializedName("others")
    val others: String,
    @SerializedName("postalcode")
    val postalcode: String,
    @SerializedName("city")
    val city: String,
)
