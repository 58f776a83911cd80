/*
 * Builds the MainViewModel from the LoginClient use case and the cart, account and center
 * services, each resolved from the Koin scope p1.
 */
package com.calladex.kirby

import com.calladex.kirby.view.main.MainViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MainViewModelFactory: Function2<Scope, DefinitionParameters, MainViewModel> {

    /**
     * LoginClient comes first and the services follow positionally, and p2 is unused. A missing
     * registration for any of the four types makes the lookup fail before the view model is built.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        MainViewModel(
            p1.get(LoginClient::class, null, null),
            p1.get(CartService::class, null, null),
            p1.get(AccountService::class, null, null),
            p1.get(CenterService::class, null, null),
        )
}
