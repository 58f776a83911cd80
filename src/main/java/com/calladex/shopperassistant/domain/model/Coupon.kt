/*
 * Holds the mutable state of one coupon: its identity, code, display texts, numeric type, optional
 * start and expiry dates, image URL and activated, enabled and activable flags. The class is open,
 * and CouponInCart extends it by mapping its own read-only fields onto these. Only identity, code,
 * coupon text, discount text and type have no default and must always be passed.
 */
package com.calladex.shopperassistant.domain.model

import java.util.Date

/**
 * Model class that represents a coupon object.
 */
open class Coupon (
    var couponIdentity: String,
    var couponCode: String,
    var couponText: String,
    var discountText: String?,
    var text1: String? = null,
    var text2: String? = null,
    var text3: String? = null,
    var text4: String? = null,
    var text5: String? = null,
    var text6: String? = null,
    var text7: String? = null,
    var type: Int,
    var startingDate: Date? = null,
    var expirationDate: Date? = null,
    var activated: Boolean = false,
    var imagenUrl: String? = null,
    var enabled: Boolean = false,
    var activable: Boolean = false
) {
    /**
     * Copy operation; null arguments keep the current values.
     */
    fun copy(
        couponIdentity: String? = null,
        couponCode: String? = null,
        couponText: String? = null,
        discountText: String? = null,
        text1: String? = null,
        text2: String? = null,
        text3: String? = null,
        text4: String? = null,
        text5: String? = null,
        text6: String? = null,
        text7: String? = null,
        type: Int? = null,
        startingDate: Date? = null,
        expirationDate: Date? = null,
        activated: Boolean? = null,
        imagenUrl: String? = null,
        enabled: Boolean? = null,
        activable: Boolean? = null
    ): Coupon {
        // Each argument falls back to the current value through the Elvis operator, so this method
        // can never clear a field to null: copy(expirationDate = null) keeps the old date.
        // Booleans can still be set to false, since false is non-null. The result is always a
        // plain Coupon, even when called on a CouponInCart.
        return Coupon(
            couponIdentity = couponIdentity ?: this.couponIdentity,
            couponCode = couponCode?:this.couponCode,
            couponText = couponText?:this.couponText,
            discountText = discountText?:this.discountText,
            text1 = text1?:this.text1,
            text2 = text2?:this.text2,
            text3 = text3?:this.text3,
            text4 = text4?:this.text4,
            text5 = text5?:this.text5,
            text6 = text6?:this.text6,
            text7 = text7?:this.text7,
            type = type?:this.type,
            startingDate = startingDate?:this.startingDate,
            expirationDate = expirationDate?:this.expirationDate,
            activated = activated?:this.activated,
            imagenUrl = imagenUrl?:this.imagenUrl,
            enabled = enabled?:this.enabled,
            activable = activable?:this.activable
        )
    }
}
