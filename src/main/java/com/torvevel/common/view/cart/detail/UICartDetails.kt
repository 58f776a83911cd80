/*
 * Defines the closed set of events the cart detail screen can receive, each an Event subclass, so
 * a when over them can be exhaustive.
 */
package com.torvevel.common.view.cart.detail

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Coupon
import com.calladex.shopperassistant.domain.model.DeliveryPeriod
import com.calladex.shopperassistant.domain.model.EfcError
import com.torvevel.common.view.util.Event

sealed class UICartDetails : Event() {
    object Loading : UICartDetails()
    class Error(val type : EfcError, val exception: Exception) : UICartDetails()
    /**
     * Either day may have no delivery period.
     */
    class HoursLoaded(val today: DeliveryPeriod?, val tomorrow: DeliveryPeriod?) : UICartDetails()
    class OpenChat(
        val cartId: Long,
        val literalCid: String,
        val literalCenter: String,
        val active: Boolean
    ) : UICartDetails()

    class CouponsUpdated(val couponList: List<Coupon>) :
        UICartDetails()

    /**
     * Carries the whole screen state in one event: a cart that may be null, the client, its
     * coupons, an optional center and whether unread chats exist.
     */
    class CartWithClient(
        val cart: Cart?,
        val client: UIClient,
        val couponList: List<Coupon>,
        val center: Center?,
        val hasNewChats : Boolean
    ) :
        UICartDetails()

    object RedoCartSuccess : UICartDetails()
}
