/*
 * Manages shopping lists keyed by a notebook literal. getShoppingList is the only call that does
 * not suspend; create, update, delete and list all suspend and must run in a coroutine.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.ShoppingList

interface ShoppingListService {
    fun getShoppingList(literalNotebook: String): ShoppingList?
    suspend fun deleteShoppingList(literalNotebook: String): Boolean
    suspend fun updateShoppingList(shoppingList: ShoppingList): ShoppingList?
    suspend fun createShoppingList(title: String, color: String): ShoppingList?
    suspend fun getShoppingLists(): List<ShoppingList>?
}
