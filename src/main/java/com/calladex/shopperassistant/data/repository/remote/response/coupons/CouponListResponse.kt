/*
 * Pairs a coupon page with a count of remaining activations.
 */
package com.calladex.shopperassistant.data.repository.remote.response.coupons

/**
 * remainingActivations is 0 when the constructor is not given a value.
 */
data class CouponListResponse(
    val couponResponsePage: CouponContent,
    val remainingActivations: Int = 0
)
