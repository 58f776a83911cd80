/*
 * Maps a remote coupon response item onto the domain Coupon. When the code or activable value is
 * missing, it falls back to the coupon identity and to false, and it parses the two date strings.
 */
@file:JvmName("CouponRepositoryKt")

package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.domain.model.Coupon
import java.text.SimpleDateFormat
import java.util.Date

internal fun com.calladex.shopperassistant.data.repository.remote.response.coupons.Coupon.toDomainCoupon(): Coupon? {
    return Coupon(
        couponIdentity = couponIdentity,
        couponCode = couponCode ?: couponIdentity,
        couponText = couponText,
        discountText = discountText,
        text1 = extraText1,
        text2 = extraText2,
        text3 = extraText3,
        text4 = extraText4,
        text5 = extraText5,
        text6 = extraText6,
        text7 = extraText7,
        type = couponType,
        startingDate = try {
            // A new SimpleDateFormat is made for each parse because the class keeps mutable state.
            // A null or malformed string throws, and the catch leaves the date null.
            SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(startingDate)
        } catch (e: Exception) {
            null
        },
        expirationDate = try {
            SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(expirationDate)
        } catch (e: Exception) {
            null
        },
        activated = activated,
        activable = activable ?: false
    )
}
