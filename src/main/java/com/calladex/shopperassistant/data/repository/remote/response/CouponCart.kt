/*
 * Describes a cart coupon; only couponText, couponIdentity and couponType are non-null, so the
 * discount, code, expiry and the seven eText fields may all be absent.
 */
package com.calladex.shopperassistant.data.repository.remote.response

data class CouponCart(
    val couponDiscount: String?,
    val couponText: String,
    val couponIdentity: String,
    val couponType: Int,
    val couponCode: String?,
    val expirationDate: String?,
    val eText1: String?,
    val eText2: String?,
    val eText3: String?,
    val eText4: String?,
    val eText5: String?,
    val eText6: String?,
    val eText7: String?
)
