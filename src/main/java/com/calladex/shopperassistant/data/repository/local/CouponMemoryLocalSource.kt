/*
 * Caches coupons per card number, with one coupon per couponIdentity within a card. setCoupon and
 * setAllCoupons mark the cache initialized; before that, and after reset, both getters return
 * null, which tells an unloaded cache apart from a card with no coupons.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.service.sources.CouponsLocalSource

class CouponMemoryLocalSource: CouponsLocalSource {

    private val couponsCache = mutableMapOf<String, MutableList<Coupon>>()
    private var initialized = false

    override fun getCoupons(cardNumber: String): List<Coupon>? {
        if (!initialized) return null

        // Each coupon is rebuilt field by field, so callers get new Coupon objects, not the cached
        // instances.
        return couponsCache[cardNumber]?.map {
            Coupon(it.couponIdentity, it.couponCode, it.couponText, it.discountText, it.text1, it.text2,
                it.text3, it.text4, it.text5, it.text6, it.text7, it.type, it.startingDate, it.expirationDate,
                it.activated, it.imagenUrl, it.enabled, it.activable)
        }
    }

    override fun getCoupon(cardNumber: String, couponId: String): Coupon? {
        if (!initialized) return null

        return couponsCache[cardNumber]
            ?.firstOrNull { it.couponIdentity == couponId }
            ?.let { Coupon(it.couponIdentity, it.couponCode, it.couponText, it.discountText, it.text1, it.text2,
                it.text3, it.text4, it.text5, it.text6, it.text7, it.type, it.startingDate, it.expirationDate,
                it.activated, it.imagenUrl, it.enabled, it.activable) }
    }

    override fun setCoupon(cardNumber: String, coupon: Coupon) {
        if (couponsCache[cardNumber] == null) {
            couponsCache[cardNumber] = mutableListOf()
        }

        // Reemplazo el cupón si ya existe.
        val coupons = couponsCache[cardNumber]
        // A replaced coupon is removed and re-added at the end, so it moves to the last position.
        val removeIdx = coupons?.indexOfFirst { it.couponIdentity == coupon.couponIdentity } ?: -1
        if (removeIdx != -1) {
            coupons?.removeAt(removeIdx)
        }

        coupons?.add(coupon)
        initialized = true
    }

    override fun setAllCoupons(key: String, coupons: List<Coupon>?) {
        // associateBy keeps the last coupon for a repeated identity at the position of its first
        // occurrence: [A1, B, A2] is stored as [A2, B]. A null list stores an empty one.
        val couponsByIdentity = coupons.orEmpty().associateBy { it.couponIdentity }.values.toMutableList()
        couponsCache[key] = couponsByIdentity
        initialized = true
    }

    override fun reset() {
        couponsCache.clear()
        initialized = false
    }
}
