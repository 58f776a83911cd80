/*
 * Creates an alarm for each cart from the cart service that is not historic, is in an active
 * state, has no existing alarm and is not recorded as switched off in the local alarm source. It
 * returns how many alarms it created and ignores its parameter.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.service.AlarmService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.sources.AlarmLocalSource
import com.calladex.shopperassistant.domain.usecase.UseCase

class SetAlarmForCarts(
    private val cartService: CartService,
    private val alarmService: AlarmService,
    private val alarmSource: AlarmLocalSource
) : UseCase<Void?, Int> {

    override suspend fun execute(param: Void?): Int {
        // Passes false for all three filter arguments of getCartsByCenter.
        val allActiveCarts = cartService.getCartsByCenter(
                false,
                false,
                false
        )
        var alarmsSet = 0

        // The && chain short-circuits, so a historic or PENDING cart never reaches existsAlarm or
        // hasAlarmBeenOff.
        allActiveCarts.forEach { cart ->
            if (!cart.isHistoric() && isCartActive(cart) && !alarmService.existsAlarm(cart) && !alarmSource.hasAlarmBeenOff(cart.cartNumber)) {
                alarmService.createAlarm(cart)
                alarmsSet++
            }
        }

        return alarmsSet
    }

    /**
     * Any state other than PENDING, CANCELED and REJECTED counts as active, including states added
     * later.
     */
    private fun isCartActive(cart: Cart) = when(cart.state) {
        CartState.PENDING, CartState.CANCELED, CartState.REJECTED -> false
        else -> true
    }

    data class SetAlarmForCartsParam(val carts: List<Cart>)
}
