/*
 * Declares a suspending recipe read with optional center, company and size arguments, plus a
 * suspending reset.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Recipe

interface RecipeService {
    suspend fun getRecipes(center: String? = null, company: String? = null, size: Int? = null):List<Recipe>?
    suspend fun reset()
}
