/*
 * Fetches the recipe list from RecipeService in the background and reports progress through state
 * as Loading, then either RecipeList or Error.
 */
package com.calladex.kirby.view.recipes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Recipe
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.RecipeService
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecipesViewModel(private val recipeService: RecipeService) : ViewModel() {

    var state: SingleMutableLiveData<UIRecipes> = SingleMutableLiveData()

    fun onRecipesShown() {
        // The work runs on the IO dispatcher, off the main thread, so postValue is used, and
        // viewModelScope cancels it when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIRecipes.Loading)
                val recipes = recipeService.getRecipes()
                state.postValue(UIRecipes.RecipeList(recipes))
            } catch (e: Exception) {
                e.printStackTrace()
                // Any Exception from the service becomes an Error state carrying the type mapped
                // by getErrorType.
                state.postValue(UIRecipes.Error(e.getErrorType(), e))
            }
        }
    }

    sealed class UIRecipes {
        object Loading : UIRecipes()
        /**
         * recipes may be null, and the fragment treats that like an empty list.
         */
        class RecipeList(val recipes: List<Recipe>?) : UIRecipes()
        class Error(val type: EfcError, val e: Exception) : UIRecipes()
    }

}
