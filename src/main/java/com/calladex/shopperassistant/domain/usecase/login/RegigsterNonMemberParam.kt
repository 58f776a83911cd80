/*
 * Groups the input for registering a non-member: identity, contact, password, an optional delivery
 * address, and a required center and address.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.model.Genre
import java.util.Date

/**
 * Only dni, email, password, center, address, postalCode and city are non-null; hasDelivery
 * defaults to true and literalCompany to null when omitted.
 */
data class RegigsterNonMemberParam(
    val name: String?,
    val surname: String?,
    val dni: String,
    val datebirth: Date?,
    val genre: Genre?,
    val email: String,
    val phone: String?,
    val password: String,
    val deliveryAddress: String?,
    val delvieryAddressNumber: String?,
    val deliveryPostalcode: String?,
    val deliveryCity: String?,
    val country: String?,
    val deliveryObservations: String?,
    val center: String,
    val addressNotFoundSelected: Boolean?,
    val address: String,
    val addressNumber: String?,
    val observations: String?,
    val postalCode: String,
    val city: String,
    val hasDelivery: Boolean = true,
    val literalCompany: String? = null
)
