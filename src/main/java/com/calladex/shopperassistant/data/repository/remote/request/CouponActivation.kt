/*
 * Holds one required card number; equality and hashCode follow that value.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class CouponActivation(
    val cardNumber: String
)
