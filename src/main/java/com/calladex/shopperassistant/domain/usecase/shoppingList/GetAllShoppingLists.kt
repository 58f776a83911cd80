/*
 * Returns the user's shopping lists, oldest first. It checks the account session, then fetches the
 * lists from the service and sorts them by dateCreation.
 */
package com.calladex.shopperassistant.domain.usecase.shoppingList

import com.calladex.shopperassistant.domain.model.ShoppingList
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.UseCase

class GetAllShoppingLists(
    private val accountService: AccountService,
    private val shoppingListService: ShoppingListService,
): UseCase<Void?, List<ShoppingList>> {

    override suspend fun execute(param: Void?): List<ShoppingList> {
        val session = accountService.getSession()

        // Without a session or its literalCID, an empty list is returned and the shopping-list
        // service is never called.
        if (session?.literalCID == null) return listOf()

        return shoppingListService.getShoppingLists()!!.sortedBy { it.dateCreation }
    }
}
