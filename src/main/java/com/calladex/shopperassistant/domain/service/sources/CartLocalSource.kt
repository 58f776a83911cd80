/*
 * Local Cart store. Single carts are handled by id or by object, while bulk calls take a nullable
 * historical flag that defaults to null everywhere except deleteAll, where it must be passed.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Cart

interface CartLocalSource {
    fun getCart(id: Long): Cart?

    fun deleteAll(historical: Boolean?)

    fun setCart(cart: Cart)

    fun deleteCart(cart: Cart)

    fun setAllCart(historical: Boolean? = null, carts: List<Cart>)

    fun getAllCarts(historical: Boolean? = null): List<Cart>

    fun reset()
}
