/*
 * Creates, cancels and checks for alarms, each keyed by a Cart.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Cart

interface AlarmService {

    fun createAlarm(cart: Cart)

    fun cancelAlarm(cart: Cart)

    /**
     * Check this before createAlarm or cancelAlarm when the caller must avoid acting twice on one
     * cart.
     */
    fun existsAlarm(cart: Cart): Boolean

}
