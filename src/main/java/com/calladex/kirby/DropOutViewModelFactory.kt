/*
 * Assembles a DropOutViewModel from the DropOut and Logout use cases plus AccountService, all
 * resolved from the Koin scope passed as p1.
 */
package com.calladex.kirby

import com.calladex.kirby.view.dropout.DropOutViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.login.DropOut
import com.calladex.shopperassistant.domain.usecase.login.Logout
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object DropOutViewModelFactory: Function2<Scope, DefinitionParameters, DropOutViewModel> {

    /**
     * The arguments are positional, so their order must follow the DropOutViewModel constructor;
     * nothing in p2 is used here.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        DropOutViewModel(
            p1.get(DropOut::class, null, null),
            p1.get(Logout::class, null, null),
            p1.get(AccountService::class, null, null),
        )
}
