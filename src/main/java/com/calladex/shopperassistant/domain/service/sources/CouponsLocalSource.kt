/*
 * Every call except reset takes a card number. Single coupons are read by couponId, and
 * setAllCoupons accepts a null list.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Coupon

interface CouponsLocalSource {

    fun getCoupon(cardNumber: String, couponId: String):Coupon?

    fun getCoupons(cardNumber: String): List<Coupon>?

    fun setCoupon(cardNumber: String, coupon: Coupon)

    fun setAllCoupons(cardNumber: String, coupons: List<Coupon>?)

    fun reset()
}
