/*
 * Loads, creates and deletes shopping lists on the IO dispatcher and reports each step through the
 * state LiveData. Every action first posts Loading, then posts either ShoppingListListed with the
 * cached shoppingLists or an Error built with getErrorType. Create and delete edit the in-memory
 * cache instead of reloading, so they work on whatever list was last loaded, or on the empty
 * starting list.
 */
package com.calladex.kirby.view.shoppingList

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.usecase.shoppingList.CreateShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.CreateShoppingListParams
import com.calladex.shopperassistant.domain.usecase.shoppingList.DeleteShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetAllShoppingLists
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShoppingListViewModel(private val getAllShoppingLists: GetAllShoppingLists,
                            private val deleteShoppingList: DeleteShoppingList,
                            private val createShoppingList: CreateShoppingList) : ViewModel() {

    /**
     * Always replaced with a new list and never changed in place, so a list already posted to
     * observers is not altered later.
     */
    var shoppingLists: List<ShoppingList> = ArrayList()
    /**
     * Updated with postValue because the work runs off the main thread. If several values are
     * posted before delivery, only the last one is delivered, so Loading may never be seen.
     */
    var state: MutableLiveData<UIShoppingLists> = MutableLiveData()

    fun onShoppingListsShown(){
        viewModelScope.launch(Dispatchers.IO){
            try {
                state.postValue(UIShoppingLists.Loading)
                shoppingLists = getAllShoppingLists.execute(null)
                state.postValue(UIShoppingLists.ShoppingListListed(shoppingLists))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(UIShoppingLists.Error(e.getErrorType(),e))
            }
        }
    }

    fun onCreateShoppingList(title: String, color: String){
        viewModelScope.launch(Dispatchers.IO){
            try {
                state.postValue(UIShoppingLists.Loading)
                val params = CreateShoppingListParams(title, color)
                val list = createShoppingList.execute(params)
                // Locks around reading and writing the cache so that a create and a delete running
                // at the same time cannot both copy the old list and lose one of the changes.
                synchronized(this@ShoppingListViewModel) {
                    val newList = shoppingLists.toMutableList()
                    // A null result adds nothing, but the unchanged list is still posted so the
                    // Loading state ends.
                    list?.let(newList::add)
                    shoppingLists = newList
                    state.postValue(UIShoppingLists.ShoppingListListed(shoppingLists))
                }
            } catch (e: Exception){
                e.printStackTrace()
                state.postValue(UIShoppingLists.Error(e.getErrorType(),e))
            }
        }
    }

    fun onDeleteShoppingList(literalNotebook: String){
        viewModelScope.launch(Dispatchers.IO){
            try {
                state.postValue(UIShoppingLists.Loading)
                // A false result is reported as an error built from a plain Exception rather than
                // thrown.
                if (deleteShoppingList.execute(literalNotebook)) {
                    synchronized(this@ShoppingListViewModel) {
                        // Removes every list whose literalNotebook matches. If none match, the
                        // same contents are posted again.
                        shoppingLists = shoppingLists.filter { it.literalNotebook != literalNotebook }
                        state.postValue(UIShoppingLists.ShoppingListListed(shoppingLists))
                    }
                } else {
                    val error = Exception()
                    state.postValue(UIShoppingLists.Error(error.getErrorType(),error))
                }
            } catch (e: Exception){
                e.printStackTrace()
                state.postValue(UIShoppingLists.Error(e.getErrorType(),e))
            }
        }
    }

}
