/*
 * Describes one ingredient line: name, integer quantity, unit text and an ingredientUUID string.
 */
package com.calladex.shopperassistant.data.repository.remote.response.recipes

data class RecipeIngredientResponse(
    val ingredient: String,
    val ingredientUUID: String,
    val quantity: Int,
    val unit: String
)
