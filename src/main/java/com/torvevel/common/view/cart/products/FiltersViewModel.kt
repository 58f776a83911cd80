/*
 * Loads the brands for a center and company on the IO dispatcher and publishes progress through a
 * LiveData of UIFilters states. Loading is posted first, then either the loaded brand list or an
 * Error built from the exception and its error type.
 */
package com.torvevel.common.view.cart.products

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.CenterService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FiltersViewModel (private val centerService: CenterService): ViewModel() {

    /**
     * Updates come from a background coroutine, so each one goes through postValue rather than
     * setValue.
     */
    var state = MutableLiveData<UIFilters>()

    fun onFiltersLoad(literalCenter: String, literalCompany: String){
        viewModelScope.launch (Dispatchers.IO){
            try {
                state.postValue(UIFilters.Loading)
                val brandsDeferred = async {
                    try {
                        return@async centerService.getBrandsByCenter(literalCenter, literalCompany)
                    } catch (e:Exception) {
                        e.printStackTrace()
                        state.postValue(UIFilters.Error(getErrorType(e),e))
                        return@async null
                    }
                }
                state.postValue(UIFilters.UIFiltersLoaded(brandsDeferred.await() ?: listOf()))
            } catch (e : Exception) {
                e.printStackTrace()
                state.postValue(UIFilters.Error(getErrorType(e),e))
            }
        }
    }
}
