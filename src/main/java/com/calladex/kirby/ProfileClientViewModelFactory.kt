/*
 * Builds a ProfileClientViewModel from AccountService, CenterService and the Logout use case, all
 * resolved in the Koin scope.
 */
package com.calladex.kirby

import com.calladex.kirby.view.profile.ProfileClientViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.Logout
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ProfileClientViewModelFactory: Function2<Scope, DefinitionParameters, ProfileClientViewModel> {

    /**
     * Logout is the last argument here, while DropOutViewModelFactory passes it second; each list
     * follows its own constructor's positional order.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        ProfileClientViewModel(
            p1.get(AccountService::class, null, null),
            p1.get(CenterService::class, null, null),
            p1.get(Logout::class, null, null),
        )
}
