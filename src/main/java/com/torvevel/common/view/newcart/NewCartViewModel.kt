package com.torvevel.common.view.newcart

/**
 * This is a Long, so it compares directly with Long cart ids like SavedCart.cartId.
 */
const val NEW_CART_ID = -10L
