/*
 * Holds a cart's product list with its cart state and center-managed flag, defaulting to canceled
 * and false.
 */
package com.torvevel.common.view.cart.shopping

import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.ProductLite

class ProductCartListed(val isCartManagedByCenter: Boolean = false,
                        val cartState: CartState = CartState.CANCELED,
                        val products: List<ProductLite>)
