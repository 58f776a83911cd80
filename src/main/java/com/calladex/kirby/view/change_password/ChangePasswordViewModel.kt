/*
 * Requests a password reset for the stored session. onChangePassword runs in viewModelScope and
 * posts Loading. It then checks the session, calls ForgotPassword with the customer ID and center,
 * and posts one outcome: PasswordChanged, LoggedOut or Error.
 */
package com.calladex.kirby.view.change_password

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Session
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword
import com.calladex.shopperassistant.domain.usecase.login.ForgotPasswordParams
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.launch

class ChangePasswordViewModel(
    private val forgotPassword: ForgotPassword,
    val accountService: AccountService
) : ViewModel() {

    /**
     * Only this class writes the state; the view sees the read-only LiveData below.
     */
    private val _state: SingleMutableLiveData<UIChangePassword> =
        SingleMutableLiveData()
    val state: LiveData<UIChangePassword>
        get() = _state

    fun onChangePassword() {
        viewModelScope.launch {
            try {
                _state.postValue(UIChangePassword.Loading)
                val session: Session? = accountService.getSession()
                val customerID: String? = session?.literalCID
                // A missing session, a null or empty customer ID, or an empty stored password all
                // count as logged out. In each case the reset is never requested.
                if (session == null){
                    _state.postValue(UIChangePassword.LoggedOut)
                    return@launch
                }
                if (customerID.isNullOrEmpty()) {
                    _state.postValue(UIChangePassword.LoggedOut)
                    return@launch
                }
                val password = session.password
                if (password.isNullOrEmpty()) {
                    _state.postValue(UIChangePassword.LoggedOut)
                    return@launch
                }

                // The contract of isNullOrEmpty smart-casts customerID to a non-null String at
                // this point.
                val params = ForgotPasswordParams(customerID, session.literalCenter)

                forgotPassword.execute(params)
                _state.postValue(UIChangePassword.PasswordChanged)
            } catch (e: Exception) {
                _state.postValue(UIChangePassword.Error(false))
            }
        }
    }

}
