package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartWithDetailedProducts
import com.calladex.shopperassistant.domain.model.Center

/**
 * The cart with its center and the unread-messages flag of its chat.
 */
fun Cart.toCartWithDetailedProducts(center: Center?, hasMessagesNonRead: Boolean = false) =
    CartWithDetailedProducts(
        id = cartNumber,
        literalCid = literalCid,
        literalCenter = literalCenter,
        literalCompany = literalCompany,
        center = center,
        creationDate = creationDate,
        modificationCenterDate = modificationCenterDate,
        lastVisit = lastVisit,
        state = state,
        price = price,
        shippingCosts = shippingCosts,
        collectDate = collectDate,
        collectHour = collectHour,
        delivery = delivery,
        pdeliveryAddressAllowed = deliveryAddressAllow,
        deliveryAddress = deliveryAddress,
        deliveryDate = deliveryDate,
        deliveryHour = deliveryHour,
        observations = observations,
        literalCenterUser = literalCenterUser,
        detailedProducts = products,
        detailedCoupons = coupons,
        hasMessagesNonRead = hasMessagesNonRead,
        cartProductCount = cartProductCount,
        cartCouponCount = cartCouponCount
    )
