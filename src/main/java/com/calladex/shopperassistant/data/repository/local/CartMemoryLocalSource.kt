/*
 * Holds carts in memory by cart number under instance locks. Until setCart or setAllCart runs, the
 * map is null, so both getters return null.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Cart

class CartMemoryLocalSource {
    var carts: MutableMap<Long, Cart>? = null

    @Synchronized
    fun getAllCart(): List<Cart>? = carts?.values?.toList()

    @Synchronized
    fun getCart(literal: Long): Cart? = carts?.get(literal)

    @Synchronized
    fun setCart(cart: Cart) {
        if (carts == null) carts = mutableMapOf()
        carts?.set(cart.cartNumber, cart)
    }

    @Synchronized
    fun setAllCart(carts: List<Cart>) {
        this.carts?.clear()
        // Duplicate cart numbers keep the last cart in the list.
        this.carts = carts.associateBy { it.cartNumber }.toMutableMap()
    }
}
