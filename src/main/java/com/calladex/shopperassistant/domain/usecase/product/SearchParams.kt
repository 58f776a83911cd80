/*
 * Carries the inputs for a product search, where the order type and filters may be null.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.service.ProductService

data class SearchParams(
    val literalCenter: String,
    val productName: String,
    val ordertype: ProductService.OrderType?,
    val filters: FilterCartModel?
)
