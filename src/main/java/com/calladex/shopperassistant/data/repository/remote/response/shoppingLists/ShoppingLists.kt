/*
 * Holds several ShoppingList entries in its content list.
 */
package com.calladex.shopperassistant.data.repository.remote.response.shoppingLists

data class ShoppingLists(
    val content: List<ShoppingList>
)
