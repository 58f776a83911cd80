/*
 * Groups a detailed Cart with its Client so both travel as one value.
 */
package com.calladex.shopperassistant.domain.usecase.cart

import com.calladex.shopperassistant.domain.model.Cart
import com.calladex.shopperassistant.domain.model.Client

class CartWithDetailedProductsAndClient(
    val cartDetailed: Cart,
    val client: Client
)
