/*
 * Creates the CreateShoppingList use case for Koin and wires it to the ShoppingListService that
 * the scope provides.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.shoppingList.CreateShoppingList
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CreateShoppingListFactory : Function2<Scope, DefinitionParameters, CreateShoppingList> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CreateShoppingList {
        // The definition parameters are ignored, and only the scope supplies the dependency.
        return CreateShoppingList(scope.get<ShoppingListService>())
    }
}
