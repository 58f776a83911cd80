/*
 * Immutable data class holding the input for registering a member: dni, email, password, card
 * number, center, address, postal code and city are required, while the delivery fields, country,
 * address number, observations and addressNotFoundSelected may be null.
 */
package com.calladex.shopperassistant.domain.usecase.login

data class RegisterMemberParam (
    val dni: String,
    val email: String,
    val password: String,
    val cardNumber: String,
    val deliveryAddress: String?,
    val deliveryAddressNumber: String?,
    val deliveryPostalcode: String?,
    val deliveryCity: String?,
    val country:String?,
    val deliveryObservations: String?,
    val center: String,
    val addressNotFoundSelected: Boolean?,
    val address: String,
    val addressNumber: String?,
    val observations: String?,
    val postalCode: String,
    val city: String
)
