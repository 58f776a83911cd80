/*
 * Bundles the three identifier strings that a product detail lookup takes.
 */
package com.calladex.shopperassistant.domain.usecase.product

data class ProductDetailParams(
    val literalProduct: String,
    val literalCenter: String,
    val literalCompany: String,
)
