/*
 * Creates the DeleteShoppingList use case for Koin from a shopping list service found in the
 * scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.shoppingList.DeleteShoppingList
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DeleteShoppingListDefinition : Function2<Scope, DefinitionParameters, DeleteShoppingList> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : DeleteShoppingList {
        // The service is resolved by its declared parameter type on every invoke.
        return DeleteShoppingList(
                shoppingListService =  scope.get()
            )
    }
}
