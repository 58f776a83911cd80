/*
 * Saves changes to a shopping list by handing the whole ShoppingList to the service and returning
 * the service's result, which may be null.
 */
package com.calladex.shopperassistant.domain.usecase.shoppingList

import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.UseCase

class UpdateShoppingList(
    private val service: ShoppingListService,
) : UseCase<ShoppingList, ShoppingList?> {

    override suspend fun execute(shoppingList: ShoppingList): ShoppingList? {
        return service.updateShoppingList(shoppingList = shoppingList)
    }

}
