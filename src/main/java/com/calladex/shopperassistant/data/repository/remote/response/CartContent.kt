/*
 * Carries one cart from a remote response, with its product and coupon lists, their counts, the
 * price figures, delivery or collection scheduling and center and user audit fields. The five
 * audit dates default to 0, and code and message default to null.
 */
package com.calladex.shopperassistant.data.repository.remote.response

/**
 * Every property without a default must be supplied at construction, so a missing value other than
 * those defaults cannot produce an instance.
 */
data class CartContent
    (
    val cartCouponList: List<CouponCart>,
    val cartCouponResponseList: List<CouponCart>,
    val cartNumber: Long,
    val cartProductList: List<Product>,
    val centerUserModification: String?,
    val collectDate: Long,
    val collectHour: String?,
    val dateCenterUserModification: Long = 0,
    val dateConsumerCreation: Long = 0,
    val dateConsumerModification: Long = 0,
    val dateServiceUserCreation: Long = 0,
    val dateServiceUserModification: Long = 0,
    val delivery: Boolean,
    val deliveryAddress: String,
    val deliveryDate: Long,
    val deliveryHour: String,
    val discountPrice: Float,
    val literalCID: String,
    val literalCenter: String,
    val literalCenterUser: String,
    val observations: String,
    val serviceUserCreation: String,
    val serviceUserModification: String,
    val shippingCosts: Float,
    val status: String,
    val subTotalPrice: Float,
    val totalPrice: Float,
    val code: String? = null,
    val message: String? = null,
    val cartProductCount: Int,
    val cartCouponCount: Int
)
