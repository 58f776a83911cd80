package com.calladex.shopperassistant.domain.usecase.cart

/**
 * A cart by its number; historic reads it from the historic carts.
 */
class ProductCartParam(
    val cartId: Long,
    val historic: Boolean
)
