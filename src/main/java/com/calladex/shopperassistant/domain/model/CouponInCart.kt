/*
 * Read-only cart coupon that hands its fields to Coupon, with date becoming the expiration date
 * and redeemed becoming activated. The start date and image are null, and enabled and activable
 * are false.
 */
package com.calladex.shopperassistant.domain.model

import java.util.Date

/**
 * Model class that represents the coupon object in the cart.
 */
class CouponInCart(
    val id:String,
    val description: String,
    val discount: String?,
    val code:String,
    val redeemed: Boolean,
    val typeCoupon: Int,
    val date: Date?,
    val eText1: String?,
    val eText2: String?,
    val eText3: String?,
    val eText4: String?,
    val eText5: String?,
    val eText6: String?,
    val eText7: String?
)
    : Coupon(id,code,description, discount, eText1, eText2, eText3, eText4, eText5, eText6, eText7,
    typeCoupon, null, date,redeemed, null, false ) {
    override fun equals(other: Any?): Boolean {
        // Equality and hashing read only the constructor's id, even if the inherited
        // couponIdentity is later changed; a plain Coupon matches when its couponIdentity equals
        // id.
        return if(other is CouponInCart)
            other.id == id
        else
            if(other is Coupon)
                (other as Coupon).couponIdentity == id
            else
                false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
