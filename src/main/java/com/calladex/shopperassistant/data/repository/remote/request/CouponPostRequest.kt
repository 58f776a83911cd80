/*
 * Requires a coupon identity; literalCID and literalCenterUser are null unless passed.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class CouponPostRequest(
    val couponIdentity: String,
    val literalCID: String? = null,
    val literalCenterUser: String? = null
)
