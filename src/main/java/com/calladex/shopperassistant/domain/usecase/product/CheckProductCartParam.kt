/*
 * Names a cart by id, one product, and the delivered value to set.
 */
package com.calladex.shopperassistant.domain.usecase.product

class CheckProductCartParam(
    val cartId: Long,
    val productId: String,
    val checked: Boolean
)
