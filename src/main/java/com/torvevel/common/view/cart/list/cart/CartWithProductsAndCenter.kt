package com.torvevel.common.view.cart.list.cart

/**
 * Empty class with no members, so it holds no state.
 */
class CartWithProductsAndCenter
