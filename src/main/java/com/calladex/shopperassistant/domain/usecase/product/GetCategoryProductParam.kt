/*
 * Carries the product id, center and company for a category lookup.
 */
package com.calladex.shopperassistant.domain.usecase.product

class GetCategoryProductParam(
    val productId: String,
    val literalCenter: String,
    val literalCompany: String,
)
