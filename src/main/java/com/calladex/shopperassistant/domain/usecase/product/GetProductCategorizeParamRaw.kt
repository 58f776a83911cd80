/*
 * Holds the inputs for loading a category path, its child categories or its products.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.FilterCartModel
import com.calladex.shopperassistant.domain.service.ProductService

data class GetProductCategorizeParamRaw(
    val categories: List<Pair<String, Int>>,
    val literalCenter: String,
    val forceLoadCategoryProducts: Boolean = false,
    val orderType: ProductService.OrderType,
    val filters: FilterCartModel = FilterCartModel(),
    val refresh: Boolean = false,
    val size: Int? = null,
)
