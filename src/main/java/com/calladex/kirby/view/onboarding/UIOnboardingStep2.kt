package com.calladex.kirby.view.onboarding

import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.EfcError

/**
 * Lists the states of a second onboarding step: loading, errors, the loaded centers, registration,
 * password validation, and an already-registered case that carries its own error detail.
 */
sealed class UIOnboardingStep2 {
    object Loading : UIOnboardingStep2()
    class Error(
        val error: EfcError,
        val exception: Exception? = null,
    ) : UIOnboardingStep2()
    class CentersLoaded(val centers: List<Center>) : UIOnboardingStep2()
    object MemberRegistered : UIOnboardingStep2()
    object PasswordValidationSuccessful : UIOnboardingStep2()
    /**
     * rawCode defaults to an empty string and exception to null, so callers may pass only the
     * error type.
     */
    class MemberAlreadyRegistered(
        val loginErrorType: EfcError,
        val rawCode: String = "",
        val exception: Exception? = null
    ) : UIOnboardingStep2()
}
