/*
 * Holds one page of coupons plus paging data: page number, sizes, totals and first/last flags.
 */
package com.calladex.shopperassistant.data.repository.remote.response.coupons

data class CouponContent(
    val content: List<Coupon>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val totalElements: Int,
    val totalPages: Int
)
