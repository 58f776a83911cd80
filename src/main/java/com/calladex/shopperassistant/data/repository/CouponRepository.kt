/*
 * Fetches coupons from the remote shopper service, converts each response item to a domain Coupon,
 * and caches the list in a local source keyed by customer id or card number. Each fetch method
 * calls the remote service, maps the page content, writes the result to the cache, and then
 * filters what it returns. Activation checks the cache first and falls back to a fresh fetch of
 * non-activated coupons.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.service.CouponService
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.sources.CouponsLocalSource

class CouponRepository(
    private val couponLocalSource: CouponsLocalSource,
    private val shopperAssistantService: ShopperAssistantService,
    private val languageManager: LanguageManager
) : CouponService {

    override suspend fun getCouponsByCompany(
        literalCid: String,
        literalCompany: String,
        activated: Boolean?
    ): List<Coupon> {

        couponLocalSource.getCoupons(literalCid)
        val response =
            shopperAssistantService.getCouponsByLiteralCid(literalCid, literalCompany, activated)
        // Null checks on the response, its page and its content; a null at any level leaves
        // coupons null. mapNotNull drops null items.
        var coupons = if (response != null && response.couponResponsePage != null && response.couponResponsePage.content != null) {
            response.couponResponsePage.content.mapNotNull {
                it?.toDomainCoupon()
            }
        } else {
            null
        }

        // The cache gets the unfiltered list, or null when there was no content. The activated
        // filter below only shapes the returned list, so passing null returns every mapped coupon.
        couponLocalSource.setAllCoupons(literalCid, coupons)

        if (activated != null)
            coupons = coupons?.filter { it.activated == activated }

        return coupons ?: emptyList()
    }

    override suspend fun getCouponsByLiteralCid(
        literalCid: String,
        literalCompany: String,
        activated: Boolean?
    ): List<Coupon> {
        couponLocalSource.getCoupons(literalCid)
        val response =
            shopperAssistantService.getCouponsByLiteralCid(literalCid, literalCompany, activated)
        var coupons = if (response != null && response.couponResponsePage != null && response.couponResponsePage.content != null) {
            response.couponResponsePage.content.mapNotNull {
                it?.toDomainCoupon()
            }
        } else {
            null
        }
        couponLocalSource.setAllCoupons(literalCid, coupons)

        if (activated != null)
            coupons = coupons?.filter { it.activated == activated }

        return coupons ?: emptyList()
    }

    override suspend fun getCouponsByCardNumber(
        cardNumber: String,
        literalCompany: String
    ): List<Coupon> {
        couponLocalSource.getCoupons(cardNumber)
        val response =
            shopperAssistantService.getCouponsByCardNumber(cardNumber, literalCompany)
        val coupons = response?.couponResponsePage?.content?.mapNotNull {
            it?.toDomainCoupon()
        }

        // Only coupons flagged activable are cached and returned. A missing flag was already
        // mapped to false, so those coupons are dropped.
        val activableCoupons = coupons?.filter { it.activable }

        couponLocalSource.setAllCoupons(cardNumber, activableCoupons)
        return activableCoupons ?: emptyList()
    }

    override suspend fun activateCoupon(
        literalCid: String,
        literalCompany: String,
        couponId: String
    ): Boolean {

        // A cached coupon is marked activated and written back without any remote call.
        val coupon = couponLocalSource.getCoupon(literalCid, couponId)
        if (coupon != null) {
            coupon.activated = true
            couponLocalSource.setCoupon(literalCid, coupon)
            return true
        }

        // This fallback fetch also replaces the cached list through setAllCoupons. The setCoupon
        // call below must come after it, or the activated flag would be overwritten.
        val couponFromRemote =
            getCouponsByLiteralCid(literalCid, literalCompany, false)?.find { it.couponIdentity == couponId }
        if (couponFromRemote != null) {
            couponFromRemote.activated =
                true
            couponLocalSource.setCoupon(literalCid, couponFromRemote)
            return true
        }
        // False means the id was found neither in the cache nor in the remote list of
        // non-activated coupons.
        return false
    }

    override fun reset() {
        couponLocalSource.reset()
    }


    override fun addFavorite(c: Coupon) {
    }

    override fun removeFavorite(c: Coupon) {
    }

    override fun resetAvailableAndRemainingCoupons() {
    }
}
