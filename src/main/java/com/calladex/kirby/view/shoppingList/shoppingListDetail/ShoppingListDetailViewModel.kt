/*
 * Backs a shopping list detail screen. Each public handler launches a coroutine on the IO
 * dispatcher, posts Loading, builds a changed copy of the held list, sends it through the update
 * use case and keeps the list that comes back. That list is then posted inside
 * ShoppingListDetailed. Any exception is printed and posted as Error, with its kind taken from
 * getErrorType. onGetShoppingListDetail has to succeed first, because every edit starts from the
 * held list.
 */
package com.calladex.kirby.view.shoppingList.shoppingListDetail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.model.utils.ShoppingListEntry
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetShoppingListDetail
import com.calladex.shopperassistant.domain.usecase.shoppingList.UpdateShoppingList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

class ShoppingListDetailViewModel(
    private val getShoppingListDetail: GetShoppingListDetail,
    private val updateShoppingList: UpdateShoppingList
) : ViewModel() {
    /**
     * The list last returned by a use case. Every edit handler copies it, changes the copy and
     * replaces it with the use case result.
     */
    var shoppingList: ShoppingList? = null
    /**
     * What the screen observes. It is written only through postValue, because the handlers run off
     * the main thread. Loading followed quickly by a result can reach observers as just the
     * result.
     */
    var state: MutableLiveData<UIShoppingListDetail> = MutableLiveData()
    /**
     * Only onMarkShoppingListEntry and onEditShoppingListEntry lock it, so two taps on entries run
     * their read, update and store one after the other. The other handlers do not take it.
     */
    private val entryUpdateMutex = Mutex()

    /**
     * Sets every entry's marked flag to false while keeping each id and value, then saves the
     * list.
     */
    fun onUnmarkAll() {
        val model = this
        viewModelScope.launch(Dispatchers.IO) {
            try {
                model.state.postValue(UIShoppingListDetail.Loading)
                // If no list is held, the elvis branch returns from the coroutine without posting
                // another state, so observers are left with Loading.
                val list = model.shoppingList?.let {
                    val shoppingList = ShoppingList(
                        it.literalNotebook,
                        it.literalCid,
                        it.literalCompany,
                        it.title,
                        it.dateCreation,
                        it.color,
                        it.entries
                    )
                    // map builds new entry objects, so the held list's entries stay unchanged
                    // until the saved result replaces them.
                    shoppingList.entries = shoppingList.entries.map { entry ->
                        return@map ShoppingListEntry(entry.id, entry.value, false)
                    }.toMutableList()
                    return@let updateShoppingList.execute(shoppingList)
                } ?: return@launch
                model.shoppingList = list
                model.state.postValue(UIShoppingListDetail.ShoppingListDetailed(model.shoppingList))
            } catch (e: Exception) {
                e.printStackTrace()
                model.state.postValue(UIShoppingListDetail.Error(getErrorType(e), e))
            }

        }

    }

    /**
     * Loads the list stored under the given key and makes it the base for all later edits.
     */
    fun onGetShoppingListDetail(literalNotebook: String) {
        val model = this
        viewModelScope.launch(Dispatchers.IO) {
            try {
                model.state.postValue(UIShoppingListDetail.Loading)
                val list = model.getShoppingListDetail.execute(literalNotebook)
                model.shoppingList = list
                model.state.postValue(UIShoppingListDetail.ShoppingListDetailed(model.shoppingList))
            } catch (e: Exception) {
                e.printStackTrace()
                model.state.postValue(UIShoppingListDetail.Error(getErrorType(e), e))
            }

        }
    }

    /**
     * Appends one unmarked entry whose id is the current time in milliseconds as a decimal string,
     * for example "1234567890123".
     */
    fun onCreateShoppingListEntry(txt: String) {
        val model = this
        viewModelScope.launch(Dispatchers.IO) {
            try {
                model.state.postValue(UIShoppingListDetail.Loading)
                var shoppingList = model.shoppingList?.let {
                    ShoppingList(
                        it.literalNotebook,
                        it.literalCid,
                        it.literalCompany,
                        it.title,
                        it.dateCreation,
                        it.color,
                        it.entries
                    )
                }
                // If no list is held, the non-null assertion throws, and the catch below posts it
                // as Error. toMutableList copies the entries, so the add does not touch the held
                // list's collection.
                shoppingList!!.entries = shoppingList!!.entries.toMutableList().apply {
                    // Two entries added in the same millisecond get the same id. Delete, mark and
                    // edit match entries by id, so they then act on both.
                    this.add(ShoppingListEntry(Date().time.toString(), txt, false))
                }
                // Stores whatever the use case returns, not the local copy, so any changes the use
                // case makes end up in the posted state.
                model.shoppingList = model.updateShoppingList.execute(shoppingList)
                model.state.postValue(UIShoppingListDetail.ShoppingListDetailed(model.shoppingList))
            } catch (e: Exception) {
                e.printStackTrace()
                model.state.postValue(UIShoppingListDetail.Error(getErrorType(e), e))
            }

        }
    }

    /**
     * Drops every entry whose id equals the given id. An unknown id saves the list unchanged.
     */
    fun onDeleteShoppingListEntry(id: String) {
        val model = this
        viewModelScope.launch(Dispatchers.IO) {
            try {
                model.state.postValue(UIShoppingListDetail.Loading)
                var shoppingList = model.shoppingList?.let {
                    ShoppingList(
                        it.literalNotebook,
                        it.literalCid,
                        it.literalCompany,
                        it.title,
                        it.dateCreation,
                        it.color,
                        it.entries
                    )
                }
                shoppingList!!.entries = shoppingList!!.entries.filter { it.id != id }
                model.shoppingList = model.updateShoppingList.execute(shoppingList)
                model.state.postValue(UIShoppingListDetail.ShoppingListDetailed(model.shoppingList))
            } catch (e: Exception) {
                e.printStackTrace()
                model.state.postValue(UIShoppingListDetail.Error(getErrorType(e), e))
            }

        }
    }

    /**
     * Flips the marked flag of the entry with the given id. For example, entry "a" changes from
     * unmarked to marked, while all other entries keep their flag.
     */
    fun onMarkShoppingListEntry(id: String) {
        val model = this
        // The lock surrounds the whole try block, so a second toggle reads the list stored by the
        // first. Without it, two quick taps could both copy the same old list, and the later save
        // would undo the earlier one.
        viewModelScope.launch(Dispatchers.IO) { entryUpdateMutex.withLock {
            try {
                model.state.postValue(UIShoppingListDetail.Loading)
                var shoppingList = model.shoppingList?.let {
                    ShoppingList(
                        it.literalNotebook,
                        it.literalCid,
                        it.literalCompany,
                        it.title,
                        it.dateCreation,
                        it.color,
                        it.entries
                    )
                }
                // Rebuilds every entry rather than changing one in place, which leaves the held
                // list's entry objects untouched.
                shoppingList!!.entries = shoppingList!!.entries.map {
                    val marked = if (it.id == id) {
                        !it.marked
                    } else {
                        it.marked
                    }
                    ShoppingListEntry(
                        id = it.id,
                        value = it.value,
                        marked = marked
                    )
                }.toMutableList()
                model.shoppingList = model.updateShoppingList.execute(shoppingList)
                model.state.postValue(UIShoppingListDetail.ShoppingListDetailed(model.shoppingList))
            } catch (e: Exception) {
                e.printStackTrace()
                model.state.postValue(UIShoppingListDetail.Error(getErrorType(e), e))
            }

        } }
    }

    /**
     * Replaces the value of the entry with the given id and keeps its id and marked flag. If no
     * entry matches, the list is saved unchanged.
     */
    fun onEditShoppingListEntry(id: String, value: String) {
        val model = this
        // Shares the mutex with marking, so an edit and a toggle on the same list cannot overwrite
        // each other's result.
        viewModelScope.launch(Dispatchers.IO) { entryUpdateMutex.withLock {
            try {
                model.state.postValue(UIShoppingListDetail.Loading)
                var shoppingList = model.shoppingList?.let {
                    ShoppingList(
                        it.literalNotebook,
                        it.literalCid,
                        it.literalCompany,
                        it.title,
                        it.dateCreation,
                        it.color,
                        it.entries
                    )
                }
                shoppingList!!.entries = shoppingList!!.entries.map {
                    var entryValue = it.value
                    if (it.id == id) {
                        entryValue = value
                    }
                    ShoppingListEntry(
                        id = it.id,
                        value = entryValue,
                        marked = it.marked
                    )
                }.toMutableList()
                model.shoppingList = model.updateShoppingList.execute(shoppingList)
                model.state.postValue(UIShoppingListDetail.ShoppingListDetailed(model.shoppingList))
            } catch (e: Exception) {
                e.printStackTrace()
                model.state.postValue(UIShoppingListDetail.Error(getErrorType(e), e))
            }

        } }
    }

    /**
     * Changes only the title and color. The key fields, the creation date and the entries are
     * carried over from the held list.
     */
    fun onEditShoppingList(title: String, color: String) {
        val model = this
        viewModelScope.launch(Dispatchers.IO) {
            try {
                model.state.postValue(UIShoppingListDetail.Loading)
                var shoppingList = model.shoppingList?.let {
                    ShoppingList(
                        it.literalNotebook,
                        it.literalCid,
                        it.literalCompany,
                        title = title,
                        dateCreation = it.dateCreation,
                        color = color,
                        entries = it.entries
                    )
                }
                // The non-null assertion throws when no list is held, and that exception goes to
                // the Error state like any failure from the use case.
                model.shoppingList = model.updateShoppingList.execute(shoppingList!!)
                model.state.postValue(UIShoppingListDetail.ShoppingListDetailed(model.shoppingList))
            } catch (e: Exception) {
                e.printStackTrace()
                model.state.postValue(UIShoppingListDetail.Error(getErrorType(e), e))
            }

        }
    }
}
