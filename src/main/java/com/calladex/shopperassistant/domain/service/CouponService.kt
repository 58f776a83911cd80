/*
 * Fetches, activates and favourites coupons, and resets coupon state.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Coupon

interface CouponService {

    /**
     * Obtiene los cupones del cliente
     *
     * @return Lista de cupones
     */
    suspend fun getCouponsByLiteralCid(
        literalCid: String,
        literalCompany: String,
        activated: Boolean?
    ): List<Coupon>

    /**
     * Takes the same arguments as getCouponsByLiteralCid; only the lookup named by the method
     * differs.
     */
    suspend fun getCouponsByCompany(
        literalCid: String,
        literalCompany: String,
        activated: Boolean?
    ): List<Coupon>

    /**
     * The Boolean result reports the outcome of activating the coupon named by couponUid.
     */
    suspend fun activateCoupon(
        literalCid: String,
        literalCompany: String,
        couponUid: String
    ): Boolean

    /**
     * Looks up by card number and company instead of client id.
     */
    suspend fun getCouponsByCardNumber(cardNumber: String, literalCompany: String): List<Coupon>

    /**
     * Non-suspending, unlike the lookups; removeFavorite reverses it.
     */
    fun addFavorite(coupon: Coupon)

    fun removeFavorite(coupon: Coupon)

    fun reset()

    /**
     * A narrower reset than reset, limited to available and remaining coupon state.
     */
    fun resetAvailableAndRemainingCoupons()

}
