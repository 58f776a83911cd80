/*
 * Lists the states the onboarding view model can post. Only Error and UserSaved carry data: the
 * failure, or the built client.
 */
package com.calladex.kirby.view.onboarding

import com.calladex.shopperassistant.domain.model.EfcError

sealed class UIOnboarding {
    object Loading : UIOnboarding()
    class Error(val error: EfcError, val exception: Exception? = null) : UIOnboarding()
    class UserSaved(val onboardingClient: OnMemberOnboardingClient) : UIOnboarding()
    class UserAlreadyExists : UIOnboarding()
    object MemberRegistered : UIOnboarding()
    object MembershipRecovered : UIOnboarding()
}
