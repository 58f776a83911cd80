/*
 * Creates a shopping list by passing the title and color from its params to the shopping-list
 * service, and returns whatever list, or null, the service yields.
 */
package com.calladex.shopperassistant.domain.usecase.shoppingList

import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.UseCase

class CreateShoppingList(
    private val service: ShoppingListService
): UseCase<CreateShoppingListParams, ShoppingList?> {

    override suspend fun execute(params: CreateShoppingListParams): ShoppingList? {
        return service.createShoppingList(title = params.title, color = params.color)
    }

}
