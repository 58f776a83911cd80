/*
 * Pairs one category with its products; the product list is empty when none were loaded for it.
 */
package com.calladex.shopperassistant.domain.usecase.product

import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.Product

open class ProductCategorized(
    val category: Category,
    val products: List<Product>
)
