/*
 * Exposes the session state through LiveData; checkSessionState posts Loading and then a
 * LoginResult whose value is true.
 */
package com.calladex.kirby.view.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.usecase.login.IsUserClientLogged
import kotlinx.coroutines.launch

class SplashViewModel(
    val isUserLogged: IsUserClientLogged
): ViewModel() {

    val sessionState = MutableLiveData<UISplash>()

    fun checkSessionState() {
        viewModelScope.launch {
            try {
                // Both values are posted back to back, and postValue keeps only the latest pending
                // value, so the main thread may only see LoginResult(true).
                sessionState.postValue(UISplash.Loading)
                sessionState.postValue(UISplash.LoginResult(true))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    sealed class UISplash {

        object Loading : UISplash()
        class LoginResult(val logged: Boolean): UISplash()
    }
}
