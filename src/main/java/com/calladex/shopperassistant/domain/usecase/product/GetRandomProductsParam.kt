/*
 * Holds the center, company and count for a random in-offer product query.
 */
package com.calladex.shopperassistant.domain.usecase.product

class GetRandomProductsParam (
    val literalCenter: String,
    val literalCompany: String,
    val offer: Boolean = true,
    val size: Int = 3
)
