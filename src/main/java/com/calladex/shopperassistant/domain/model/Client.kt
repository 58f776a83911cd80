/*
 * Holds a shopper's profile and delivery details, and converts the Genre enum to and from the
 * lowercase strings "male" and "female".
 */
package com.calladex.shopperassistant.domain.model

data class Client(
    val literalCid: String,
    var literalCenter: String?,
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
    val activated: Boolean = false,
)

/**
 * Matching is exact and case-sensitive, so null, "Male" or any other string yields null rather
 * than an error.
 */
fun fromGenreString(string: String?): Genre? {
    return when (string) {
        "male"->Genre.MALE
        "female" -> Genre.FEMALE
        else->null
    }
}
fun Genre.string():String{
    // The when has no else branch, so it must list every Genre value and fails to compile if a
    // constant is added unmapped; its output round-trips through fromGenreString.
    return when(this){
        Genre.MALE -> "male"
        Genre.FEMALE -> "female"
    }
}
