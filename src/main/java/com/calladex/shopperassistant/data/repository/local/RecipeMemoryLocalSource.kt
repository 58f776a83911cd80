/*
 * Caches recipe lists in memory by key, behind one shared timestamp. Each setRecipes call, for any
 * key, restarts the window for all keys. getRecipes returns null once MAX_TIME_RECIPE milliseconds
 * have passed, and the initial -1 makes every read miss before the first store.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Recipe
import com.calladex.shopperassistant.domain.service.sources.RecipeLocalSource

class RecipeMemoryLocalSource: RecipeLocalSource {
    val cache: MutableMap<String, List<Recipe>> = mutableMapOf()
    var lastUpdate: Long = -1L
    override fun setRecipes(key: String, data: List<Recipe>) {
        lastUpdate = System.currentTimeMillis()
        cache[key] = data
    }

    override fun reset() {
        cache.clear()
        lastUpdate = -1L
    }

    override fun getRecipes(key: String): List<Recipe>? {
        return if (System.currentTimeMillis() - lastUpdate < MAX_TIME_RECIPE) {
            cache[key]
        } else {
            null
        }
    }
}
