/*
 * Creates GetAllShoppingLists for Koin, combining the account service and the shopping list
 * service found in the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.shoppingList.GetAllShoppingLists
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetAllShoppingListsDefinition : Function2<Scope, DefinitionParameters, GetAllShoppingLists> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : GetAllShoppingLists {
        // Arguments resolve in the written order: account service first, then shopping list
        // service.
        return GetAllShoppingLists(
                accountService =  scope.get(),
                shoppingListService =  scope.get()
            )
    }
}
