/*
 * Drives the login screen through one state stream that three coroutine-backed operations feed.
 * Each operation posts Loading, then either a UILogin success variant or Error built from the
 * caught exception. Centers come from getCenters(null), and only onChangeCenter caches them in
 * centers.
 */
package com.calladex.kirby.view.login_client

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.kirby.getEnsignCenters
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword
import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import com.calladex.shopperassistant.domain.usecase.login.LoginClientParams
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginViewModel(
    private val loginUseCase: LoginClient,
    private val forgotPassword: ForgotPassword,
    private val centerService: CenterService
) : ViewModel() {

    val state = SingleMutableLiveData<UILogin>()
    var centers: List<Center> = emptyList()

    /**
     * Reuses the cached list when it is not empty. If the service returns an empty list, the cache
     * stays empty, so the next call fetches again.
     */
    fun onChangeCenter(){
        if (centers.isEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    state.postValue(UILogin.Loading)
                    centers = centerService.getCenters(null)
                    state.postValue(UILogin.CentersLoaded(centers))
                } catch (e: Exception) {
                    e.printStackTrace()
                    state.postValue(UILogin.Error(e.getErrorType(), e))
                }
            }
        } else state.postValue(UILogin.CentersLoaded(centers))
    }

    fun login(
        user: String,
        password: String,
        literalCenter: String?,
        shopperAssistant: Boolean?,
        keepSessionInitiated: Boolean?,
        biometric: Boolean?
    ) {
        // Runs on viewModelScope's default main dispatcher, unlike the IO launches, and postValue
        // is used all the same.
        viewModelScope.launch {
            try {
                state.postValue(UILogin.Loading)
                val params = LoginClientParams(user, password, literalCenter, shopperAssistant, keepSessionInitiated, biometric)
                val result = loginUseCase.execute(params)
                if (result.activated) {
                    state.postValue(UILogin.Login())
                } else {
                    // Thrown so that a non-activated result goes through the same catch and
                    // reaches the UI as Error.
                    throw Exception("User not activated")
                }
            } catch (e: Exception) {
                state.postValue(UILogin.Error(e.getErrorType(), e))
            }
        }
    }

    fun onLoadCenters() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UILogin.Loading)
                // The list is filtered through getEnsignCenters and is not stored in centers, so
                // onChangeCenter still fetches on its own.
                val ensignCenters = centerService.getCenters(null).getEnsignCenters()
                state.postValue(UILogin.CentersLoaded(ensignCenters))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(UILogin.Error(e.getErrorType(), e))
            }
        }
    }
}
