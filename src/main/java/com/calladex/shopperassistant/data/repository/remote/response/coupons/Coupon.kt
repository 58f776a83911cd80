/*
 * Holds one coupon's data: identity, display texts, type, price and order, activation flags, tags,
 * and dates kept as unparsed strings.
 */
package com.calladex.shopperassistant.data.repository.remote.response.coupons

/**
 * Only activated, couponIdentity, couponText, couponType, expirationDate and tags are
 * non-nullable; every other field may be null.
 */
data class Coupon(
    val activable: Boolean?,
    val activated: Boolean,
    val category: String?,
    val couponCode: String?,
    val couponIdentity: String,
    val extraText1: String?,
    val extraText2: String?,
    val extraText3: String?,
    val extraText4: String?,
    val extraText5: String?,
    val extraText6: String?,
    val extraText7: String?,
    val couponText: String,
    val couponType: Int,
    val discountText: String?,
    val expirationDate: String,
    val extraInformation: String?,
    val imageModificationDate: String?,
    val legalInformation: String?,
    val order: Int?,
    val price: Int?,
    val removed: Boolean?,
    val startingDate: String?,
    val tags: List<String>
)
