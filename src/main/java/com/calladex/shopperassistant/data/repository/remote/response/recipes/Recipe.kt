/*
 * Extends an article with cooking time and difficulty as text, instructions, and an ingredient
 * list.
 */
package com.calladex.shopperassistant.data.repository.remote.response.recipes

data class Recipe(
    val articleResponse: ArticleResponse,
    val cookingTime: String,
    val difficulty: String,
    val instructions: String,
    val recipeIngredientResponseList: List<RecipeIngredientResponse>
)
