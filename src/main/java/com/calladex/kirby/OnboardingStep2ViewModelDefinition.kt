/*
 * Builds OnboardingStep2ViewModel for Koin with both registration dependencies plus the account
 * and center services, each resolved from the scope by parameter type.
 */
package com.calladex.kirby

import com.calladex.kirby.view.onboarding.OnboardingStep2ViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OnboardingStep2ViewModelDefinition : Function2<Scope, DefinitionParameters, OnboardingStep2ViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : OnboardingStep2ViewModel {
        // registerNoMemberClient and registerMemberClient are separate parameters, and each gets
        // its own lookup by its declared type.
        return OnboardingStep2ViewModel(
                registerNoMemberClient =  scope.get(),
                registerMemberClient =  scope.get(),
                accountService =  scope.get(),
                centerService =  scope.get()
            )
    }
}
