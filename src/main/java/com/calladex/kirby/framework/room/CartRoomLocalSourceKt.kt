@file:JvmName("CartRoomLocalSourceKt")

package com.calladex.kirby.framework.room

import com.calladex.kirby.framework.room.entity.Cart
import com.calladex.shopperassistant.domain.model.Address as DomainAddress
import com.calladex.shopperassistant.domain.model.Cart as DomainCart
import com.calladex.shopperassistant.domain.model.CartState
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date

/**
 * Dates are stored as epoch milliseconds. A stored 0 comes back as Date(0), except for the collect
 * and delivery dates, where it comes back as null.
 */
fun Cart.toDomainCart(): DomainCart {
    return DomainCart(
        cartNumber = cartNumber,
        literalCid = literalCid,
        literalCenter = literalCenter,
        literalCompany = literalCompany,
        creationDate = Date(creationDate),
        modificationCenterDate = Date(modificationCenterDate),
        lastVisit = Date(lastVisit),
        state = CartState.fromString(state),
        price = price,
        shippingCosts = shippingCosts,
        collectDate = collectDate.takeIf { it != 0L }?.let { Date(it) },
        collectHour = collectHour,
        delivery = delivery,
        deliveryAddressAllow = deliveryAddressAllow,
        deliveryAddress = try{
            // The column normally holds JSON written by toCartFramework; plain text that fails to
            // parse becomes the street with empty number, other, postal code and city. A null
            // column makes Gson return null.
            Gson().fromJson(deliveryAddress, DomainAddress::class.java)
        }catch(e: JsonSyntaxException) {
            DomainAddress(street = deliveryAddress ?: "", number = "", other = "", postalCode = "", city = "")
        },
        deliveryDate = deliveryDate.takeIf { it != 0L }?.let { Date(it) },
        deliveryHour = deliveryHour,
        observations = observations,
        literalCenterUser = literalCenterUser,
        products = products,
        coupons = coupons,
        cartProductCount = cartProductCount,
        cartCouponCount = cartCouponCount)
}

/**
 * Null dates are written as 0. They are read back as Date(0), except for the collect and delivery
 * dates, which are read back as null. A null address is written by Gson as the
 * text "null", which reads back as null.
 */
fun DomainCart.toCartFramework(): Cart {
    return Cart(
        cartNumber = cartNumber,
        literalCid = literalCid,
        literalCenter = literalCenter,
        literalCompany = literalCompany,
        creationDate = creationDate?.time ?: 0,
        modificationCenterDate = modificationCenterDate?.time ?: 0,
        state = state.key,
        price = price,
        shippingCosts = shippingCosts,
        collectDate = collectDate?.time ?: 0,
        collectHour = collectHour,
        delivery = delivery,
        deliveryAddressAllow = deliveryAddressAllow,
        deliveryAddress = Gson().toJson(deliveryAddress),
        deliveryDate = deliveryDate?.time ?: 0,
        deliveryHour = deliveryHour,
        observations = observations,
        literalCenterUser = literalCenterUser,
        products = products,
        coupons = coupons,
        lastVisit = lastVisit?.time ?: 0,
        cartProductCount = cartProductCount,
        cartCouponCount = cartCouponCount)
}
