/*
 * Deletes a shopping list by forwarding its literalNotebook key to the service and returning the
 * service's Boolean result unchanged.
 */
package com.calladex.shopperassistant.domain.usecase.shoppingList

import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.UseCase

class DeleteShoppingList(
    private val shoppingListService: ShoppingListService
): UseCase<String, Boolean> {

    override suspend fun execute(literalNotebook: String): Boolean {
        return shoppingListService.deleteShoppingList(literalNotebook = literalNotebook)
    }

}
