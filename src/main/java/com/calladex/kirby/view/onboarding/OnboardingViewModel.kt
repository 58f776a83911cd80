/*
 * Drives the onboarding screen through a single state holder: each action posts Loading and then
 * does its work on the IO dispatcher inside viewModelScope. Each action ends by posting either a
 * success state or an Error built from the exception. registerMemberClient makes no service call:
 * it bundles the form fields into an OnMemberOnboardingClient and returns it through UserSaved.
 * onForgotMembershipPressed asks the account service to recover a membership by its literal ID.
 */
package com.calladex.kirby.view.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.login.RegisterMemberClient
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val accountService: AccountService,
    private val registerMemberClient: RegisterMemberClient
) : ViewModel() {
    var onboardingClient: OnboardingClient? = null
    val state = SingleMutableLiveData<UIOnboarding>()

    fun registerMemberClient(email: String, dni: String, password: String, cardNumber: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before the try, so it comes before the UserSaved or Error posted
            // below.
            state.postValue(UIOnboarding.Loading)
            try {
                val onMember = OnMemberOnboardingClient(
                    dni = dni,
                    email = email,
                    password = password,
                    cardNumber = cardNumber
                )
                state.postValue(
                    UIOnboarding.UserSaved(
                        onboardingClient = onMember
                    )
                )
            } catch (e: Exception) {
                // getErrorType turns the exception into an EfcError, and the raw exception is kept
                // alongside it.
                state.postValue(UIOnboarding.Error(e.getErrorType(), e))
            }
        }
    }

    fun onForgotMembershipPressed(literalCid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            state.postValue(UIOnboarding.Loading)
            try {
                // If forgotMembership throws, MembershipRecovered is skipped and the catch posts
                // Error instead.
                accountService.forgotMembership(literalCid)
                state.postValue(UIOnboarding.MembershipRecovered)
            } catch (e: Exception) {
                state.postValue(UIOnboarding.Error(e.getErrorType(), e))
            }
        }
    }
}
