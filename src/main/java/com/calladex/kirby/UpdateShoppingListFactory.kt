/*
 * Creates the UpdateShoppingList use case for Koin, backed by the scope's ShoppingListService.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.shoppingList.UpdateShoppingList
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UpdateShoppingListFactory : Function2<Scope, DefinitionParameters, UpdateShoppingList> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateShoppingList {
        // ShoppingListDetailViewModelFactory resolves this type from the scope, and the parameters
        // argument is ignored here.
        return UpdateShoppingList(scope.get<ShoppingListService>())
    }
}
