/*
 * Builds ShoppingListViewModel from three shopping-list use cases resolved in the Koin scope: one
 * fetches all lists, one deletes a list and one creates a list.
 */
package com.calladex.kirby

import com.calladex.kirby.view.shoppingList.ShoppingListViewModel
import com.calladex.shopperassistant.domain.usecase.shoppingList.CreateShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.DeleteShoppingList
import com.calladex.shopperassistant.domain.usecase.shoppingList.GetAllShoppingLists
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ShoppingListViewModelFactory : Function2<Scope, DefinitionParameters, ShoppingListViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ShoppingListViewModel {
        // The arguments are positional and must stay in constructor order; because all three types
        // differ, swapping two of them would fail to compile rather than bind the wrong
        // dependency.
        return ShoppingListViewModel(
            scope.get<GetAllShoppingLists>(),
            scope.get<DeleteShoppingList>(),
            scope.get<CreateShoppingList>()
        )
    }
}
