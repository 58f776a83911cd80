/*
 * Looks up one shopping list by its literalNotebook key through the service. The result is null
 * whenever the service returns null, with no further handling.
 */
package com.calladex.shopperassistant.domain.usecase.shoppingList

import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetShoppingListDetail(
    private val service: ShoppingListService
): UseCase<String, ShoppingList?> {

    override suspend fun execute(literalNotebook: String): ShoppingList? {
        return service.getShoppingList(literalNotebook = literalNotebook)
    }

}
