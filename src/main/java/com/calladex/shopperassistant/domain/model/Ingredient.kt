/*
 * An ingredient with its identifier, a whole-number quantity and a unit string.
 */
package com.calladex.shopperassistant.domain.model

data class Ingredient(
    val ingredient: String,
    val ingredientUUID: String,
    val quantity: Int,
    val unit: String
)
