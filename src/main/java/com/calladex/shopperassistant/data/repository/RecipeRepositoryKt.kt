/*
 * Maps a remote recipe response to the domain Recipe. It lifts the nested article fields to the
 * top level, turns the difficulty string into an enum, builds an absolute main image URL and
 * copies each ingredient field by field.
 */
@file:JvmName("RecipeRepositoryKt")

package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.domain.model.Difficulty
import com.calladex.shopperassistant.domain.model.Ingredient
import com.calladex.shopperassistant.domain.model.Recipe

/**
 * rootUrl is used only to prefix the main image path. Every other field is copied unchanged.
 */
fun com.calladex.shopperassistant.data.repository.remote.response.recipes.Recipe.toDomainRecipe(
    rootUrl: String
): Recipe {
    // Difficulty matching is case-sensitive, so "Easy" also ends as Normal. The main image is the
    // first article image flagged mainImage, and its publicUrl "/p.jpg" becomes rootUrl +
    // "/public/article/images/p.jpg". If no image is flagged or its URL is null, the result is an
    // empty string.
    return Recipe(
        cookingTime = this.cookingTime,
        // Unknown difficulty values fall back to Normal
        difficulty = when(this.difficulty) {
            "easy" -> Difficulty.Easy
            "normal"-> Difficulty.Normal
            "hard" -> Difficulty.Hard
            else -> Difficulty.Normal
        },
        instructions = this.instructions,
        mainImage = this.articleResponse.articleImageResponseList.find { it.mainImage }
                                    ?.imageResponse?.publicUrl
                                    ?.let { rootUrl + "/public/article/images" + it } ?: "",
        articleAbstract = this.articleResponse.articleAbstract,
        articleTagsResponseList = this.articleResponse.articleTagsResponseList,
        articleType = this.articleResponse.articleType,
        content = this.articleResponse.content,
        dateCreation = this.articleResponse.dateCreation,
        dateModification = this.articleResponse.dateModification,
        lang = this.articleResponse.lang,
        literalArticle = this.articleResponse.literalArticle,
        title = this.articleResponse.title,
        videoURL = this.articleResponse.videoURL,
        ingredients = this.recipeIngredientResponseList.map { ingredient ->
            Ingredient(
                ingredient = ingredient.ingredient,
                ingredientUUID = ingredient.ingredientUUID,
                quantity = ingredient.quantity,
                unit = ingredient.unit
            )
        }
    )
}
