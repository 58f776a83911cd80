/*
 * Serves recipes for a center, company and batch size from the local source when it holds a
 * non-empty list. Otherwise it fetches them remotely, maps them to domain recipes and stores them
 * under the same key. Missing arguments take the remote defaults before the key is built, so a
 * null argument and its default value share one cache entry.
 */
package com.calladex.shopperassistant.data.repository

import com.calladex.shopperassistant.data.repository.remote.FIXED_SIZE_BATCH
import com.calladex.shopperassistant.data.repository.remote.NO_CENTER
import com.calladex.shopperassistant.data.repository.remote.NO_COMPANY
import com.calladex.shopperassistant.data.repository.remote.ShopperAssistantService
import com.calladex.shopperassistant.domain.model.Recipe
import com.calladex.shopperassistant.domain.service.RecipeService
import com.calladex.shopperassistant.domain.service.sources.RecipeLocalSource

class RecipeRepository(
    private val localSource: RecipeLocalSource,
    private val remoteSource: ShopperAssistantService
) : RecipeService {

    override suspend fun getRecipes(
        pcenter: String?,
        pcompany: String?,
        psize: Int?
    ): List<Recipe> {
        val center = pcenter ?: NO_CENTER
        val company = pcompany ?: NO_COMPANY
        val size = psize ?: FIXED_SIZE_BATCH
        // The key is plain concatenation: center "C1", company "A" and size 20 give "C1A20".
        val memoryKey = center + company + size
        val localRecipes = localSource.getRecipes(memoryKey)

        // An empty cached list counts as a miss, so an empty remote result is fetched again on
        // every call.
        return if (!localRecipes.isNullOrEmpty()) {
            localRecipes
        } else {
            // The first remote parameter keeps its default value
            val response = remoteSource.getRecipes(literalCenter = center, literalCompany = company, size = size)

            val recipesMapped = response.content.map { recipe ->
                recipe.toDomainRecipe(ShopperAssistantService.rootUrl)
            }

            // This key is rebuilt from the same three values and must stay equal to memoryKey for
            // later lookups to hit.
            localSource.setRecipes(
                center + company + size,
                recipesMapped
            )

            recipesMapped
        }
    }

    /**
     * Only the local store is cleared, so the next getRecipes goes to the remote service.
     */
    override suspend fun reset() {
        localSource.reset()
    }

}
