/*
 * Builds a CartsClientViewModel for Koin, resolving each of its four collaborators from the scope
 * by the type its constructor parameter declares.
 */
package com.calladex.kirby

import com.torvevel.common.view.cart.list.CartsClientViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CartsClientViewModelDefinition : Function2<Scope, DefinitionParameters, CartsClientViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : CartsClientViewModel {
        // Each scope.get() takes its type from the named parameter, so a type with no Koin
        // definition fails here and no view model is built.
        return CartsClientViewModel(
                getOrders =  scope.get(),
                accountService =  scope.get(),
                centerService =  scope.get(),
                mergeOrdersWithChatNotification =  scope.get()
            )
    }
}
