/*
 * Creates the GetShoppingListDetail use case for Koin from the scope's ShoppingListService.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.ShoppingListService
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetShoppingListDetail
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetShoppingListDetailFactory : Function2<Scope, DefinitionParameters, GetShoppingListDetail> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetShoppingListDetail {
        // CreateShoppingListFactory and UpdateShoppingListFactory use the same dependency type,
        // and whether they share one instance depends on how ShoppingListService is registered.
        return GetShoppingListDetail(scope.get<ShoppingListService>())
    }
}
