/*
 * Names a product in a cart and its comment, which is null by default.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Cart

class SetCommentInCartParam(
    val cart: Cart,
    val idProduct: String,
    val comment : String? = null
)
