/*
 * Creates a ForgotViewModel from the ForgotPassword use case and CenterService, both resolved from
 * the Koin scope given to invoke.
 */
package com.calladex.kirby

import com.calladex.kirby.view.login_client.ForgotViewModel
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ForgotViewModelFactory : Lambda<ForgotViewModel>(2), Function2<Scope, DefinitionParameters, ForgotViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ForgotViewModel {
        // The use case is passed first and the center service second, and each call returns a
        // separate view model.
        return ForgotViewModel(
            scope.get<ForgotPassword>(),
            scope.get<CenterService>()
        )
    }
}
