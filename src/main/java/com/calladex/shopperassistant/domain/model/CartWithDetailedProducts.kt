/*
 * Cart that also carries its Center, the detailed product and coupon lists, and an unread-messages
 * flag. The detailed lists are passed to the parent as products and coupons, so both property
 * names refer to the same lists. Because copy is inherited from Cart, copying this object gives a
 * plain Cart without center or the unread flag.
 */
package com.calladex.shopperassistant.domain.model

import java.util.Date

/**
 * The id parameter becomes cartNumber and pdeliveryAddressAllowed becomes deliveryAddressAllow.
 * hasMessagesNonRead has a default but sits before the last two parameters, so callers that omit
 * it must pass cartProductCount and cartCouponCount by name.
 */
class CartWithDetailedProducts(id: Long,
                               literalCid: String,
                               literalCenter: String,
                               literalCompany: String,
                               val center: Center?,
                               creationDate: Date?,
                               modificationCenterDate: Date?,
                               lastVisit: Date?,
                               state: CartState,
                               price: Float,
                               shippingCosts: Float,
                               collectDate: Date?,
                               collectHour: String?,
                               delivery: Boolean?,
                               pdeliveryAddressAllowed: Boolean,
                               deliveryAddress: Address?,
                               deliveryDate: Date?,
                               deliveryHour: String?,
                               observations: String?,
                               literalCenterUser: String?,
                               val detailedProducts: List<ProductLite>,
                               val detailedCoupons: List<CouponInCart>,
                               val hasMessagesNonRead: Boolean = false,
                               cartProductCount: Int,
                               cartCouponCount: Int) : Cart(
    cartNumber = id,
    literalCid = literalCid,
    literalCenter = literalCenter,
    literalCompany = literalCompany,
    creationDate = creationDate,
    modificationCenterDate = modificationCenterDate,
    lastVisit = lastVisit,
    state = state,
    price = price,
    shippingCosts = shippingCosts,
    collectDate = collectDate,
    collectHour = collectHour,
    delivery = delivery,
    deliveryAddressAllow = pdeliveryAddressAllowed,
    deliveryAddress = deliveryAddress,
    deliveryDate = deliveryDate,
    deliveryHour = deliveryHour,
    observations = observations,
    literalCenterUser = literalCenterUser,
    products = detailedProducts,
    coupons = detailedCoupons,
    cartProductCount = cartProductCount,
    cartCouponCount = cartCouponCount
)
