/*
 * Constructs a ChangePasswordViewModel for Koin. It resolves the ForgotPassword use case and
 * AccountService from the scope, with no qualifier and no parameters, in the order the constructor
 * expects.
 */
package com.calladex.kirby

import com.calladex.kirby.view.change_password.ChangePasswordViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ChangePasswordViewModelFactory: Function2<Scope, DefinitionParameters, ChangePasswordViewModel> {

    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        ChangePasswordViewModel(
            p1.get(ForgotPassword::class, null, null),
            p1.get(AccountService::class, null, null),
        )
}
