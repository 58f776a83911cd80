/*
 * Creates a MoreViewModel from AccountService and the HasNewMessages use case, both resolved from
 * the Koin scope. HasNewMessagesFactory builds that use case from the cart, chat and account
 * services.
 */
package com.calladex.kirby

import com.calladex.kirby.view.more.MoreViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.cart.HasNewMessages

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MoreViewModelFactory : Lambda<MoreViewModel>(2), Function2<Scope, DefinitionParameters, MoreViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MoreViewModel {
        return MoreViewModel(
            scope.get<AccountService>(),
            scope.get<HasNewMessages>()
        )
    }
}
