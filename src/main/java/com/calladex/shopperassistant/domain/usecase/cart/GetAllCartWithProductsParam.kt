package com.calladex.shopperassistant.domain.usecase.cart

/**
 * The arguments of CartService.getCartsByClient: historical null asks for present and past carts.
 */
class GetAllCartWithProductsParam(
    val historical: Boolean?,
    val forceRefresh: Boolean,
    val updateLocalStorage: Boolean
)
