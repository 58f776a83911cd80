/*
 * Immutable postal address with value equality from the data class.
 */
package com.calladex.shopperassistant.domain.model

data class Address (
    val street: String,
    val number: String,
    val other: String,
    val postalCode: String,
    val city: String
)
