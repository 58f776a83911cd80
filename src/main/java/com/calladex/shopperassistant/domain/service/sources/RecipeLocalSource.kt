package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Recipe

interface RecipeLocalSource {

    fun getRecipes(key: String): List<Recipe>?

    /**
     * Uses the same key as getRecipes, which gives null for a key never set.
     */
    fun setRecipes(key: String, recipes: List<Recipe>)

    fun reset()

}
