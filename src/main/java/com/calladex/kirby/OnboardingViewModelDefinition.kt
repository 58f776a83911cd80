/*
 * Creates OnboardingViewModel for Koin from the account service and the member registration
 * dependency in the scope.
 */
package com.calladex.kirby

import com.calladex.kirby.view.onboarding.OnboardingViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OnboardingViewModelDefinition : Function2<Scope, DefinitionParameters, OnboardingViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : OnboardingViewModel {
        // Shares the registerMemberClient parameter name with the step 2 view model, and each
        // definition makes its own get() per invoke.
        return OnboardingViewModel(
                accountService =  scope.get(),
                registerMemberClient =  scope.get()
            )
    }
}
