/*
 * Builds ShoppingListDetailViewModel from two use cases resolved in the Koin scope, one that reads
 * a list's detail and one that updates it; the factories for both in this package each need a
 * ShoppingListService.
 */
package com.calladex.kirby

import com.calladex.kirby.view.shoppingList.shoppingListDetail.ShoppingListDetailViewModel
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetShoppingListDetail
import com.calladex.shopperassistant.domain.usecase.shoppingList.UpdateShoppingList
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShoppingListDetailViewModelFactory : Function2<Scope, DefinitionParameters, ShoppingListDetailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShoppingListDetailViewModel {
        // The argument order follows the constructor, with the detail getter first and the updater
        // second.
        return ShoppingListDetailViewModel(
            scope.get<GetShoppingListDetail>(),
            scope.get<UpdateShoppingList>()
        )
    }
}
