/*
 * Local shopping-list store with get, set and delete for a single notebook, plus bulk
 * counterparts. getShoppingList is the only method that returns a nullable value.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.ShoppingList

interface ShoppingListLocalSource {
    fun deleteAll()

    fun getAllShoppingLists(): List<ShoppingList>

    fun setAllShoppingLists(shoppingLists: List<ShoppingList>)

    fun getShoppingList(literalNotebook: String): ShoppingList?
    fun deleteShoppingList(literalNotebook: String)
    fun setShoppingList(shoppingList: ShoppingList)
}
