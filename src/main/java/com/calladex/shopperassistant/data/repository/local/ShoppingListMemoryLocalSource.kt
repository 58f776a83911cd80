/*
 * Keeps shopping lists in memory, keyed by notebook literal. The map starts null and is created on
 * the first single or bulk store. Reads on a null map give null or an empty list, and deletes on
 * it do nothing.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.service.sources.ShoppingListLocalSource

class ShoppingListMemoryLocalSource: ShoppingListLocalSource {

    var shoppingListsCache : MutableMap<String, ShoppingList>? = null

    override fun getShoppingList(literalNotebook: String): ShoppingList? {
        return this.shoppingListsCache?.get(literalNotebook)
    }

    override fun setShoppingList(shoppingList: ShoppingList) {
        (shoppingListsCache?:mutableMapOf<String, ShoppingList>().also { shoppingListsCache = it })[shoppingList.literalNotebook] = shoppingList
    }

    override fun setAllShoppingLists(shoppingLists: List<ShoppingList>) {
        if(this.shoppingListsCache == null){
            this.shoppingListsCache = mutableMapOf()
        }
        // The old map is emptied before it is replaced by a new one built from the argument, so
        // code still holding the old map through the public property sees it empty. With duplicate
        // notebook literals, the last list wins.
        this.shoppingListsCache?.clear()

        this.shoppingListsCache = shoppingLists.associateBy { it.literalNotebook }.toMutableMap()
    }

    override fun getAllShoppingLists(): List<ShoppingList> {
        return this.shoppingListsCache?.values?.toList()?: listOf()
    }

    override fun deleteShoppingList(literalNotebook: String) {
        this.shoppingListsCache?.remove(literalNotebook)
    }

    /**
     * Empties the map but leaves it non-null, unlike the initial state.
     */
    override fun deleteAll() {
        this.shoppingListsCache?.clear()
    }
}
