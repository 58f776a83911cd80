/*
 * Holds the title and color a new shopping list is created with.
 */
package com.calladex.shopperassistant.domain.usecase.shoppingList

data class CreateShoppingListParams (
    val title: String,
    val color: String,
)
