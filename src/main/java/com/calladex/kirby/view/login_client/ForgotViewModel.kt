/*
 * Drives the forgot-password screen by running requests on Dispatchers.IO inside viewModelScope
 * and reporting each step through state. Every operation posts Loading first, then either a result
 * (CentersLoaded with the filtered centers, or Forgot) or Error built from the caught exception.
 * Loaded centers are kept in centers, so onChangeCenter can answer from memory while onLoadCenter
 * always fetches again.
 */
package com.calladex.kirby.view.login_client

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.ForgotPassword
import com.calladex.shopperassistant.domain.usecase.login.ForgotPasswordParams
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgotViewModel(
    private val forgotPassword: ForgotPassword,
    private val centerService: CenterService
) : ViewModel() {
    val state: SingleMutableLiveData<UIForgot> = SingleMutableLiveData()

    /**
     * Cache of the last filtered center list; an empty list counts as not loaded, so a fetch that
     * matched nothing is retried on the next change.
     */
    var centers: List<Center> = listOf()

    fun onChangeCenter() {
        if (centers.isNullOrEmpty()) {
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    state.postValue(UIForgot.Loading)
                    // Keeps only centers whose ensign name equals SUMA ignoring case, so "suma" or
                    // "Suma" both pass.
                    centers = centerService.getCenters(null)
                        .filter { c: Center ->
                            c.ensign.name.uppercase() ==
                                    "SUMA".uppercase()
                        }

                    state.postValue(UIForgot.CentersLoaded(centers))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    state.postValue(UIForgot.Error(getErrorType(ex), ex))
                }
            }
        } else state.postValue(UIForgot.CentersLoaded(centers))
    }

    fun forgotPassword(user: String, literalCenter: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIForgot.Loading)
                // Any failure from execute skips the Forgot post and is reported as Error in the
                // catch.
                forgotPassword.execute(ForgotPasswordParams(user, literalCenter))
                state.postValue(UIForgot.Forgot)
            } catch (ex: Exception) {
                state.postValue(UIForgot.Error(getErrorType(ex), ex))
            }
        }
    }

    fun onLoadCenter() {

        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIForgot.Loading)
                // Unlike onChangeCenter, this replaces the cache every time it runs.
                centers = centerService.getCenters(null).filter { c: Center ->
                    c.ensign.name.uppercase() ==
                            "SUMA".uppercase()
                }

                state.postValue(UIForgot.CentersLoaded(centers))
            } catch (ex: Exception) {
                ex.printStackTrace()
                state.postValue(UIForgot.Error(getErrorType(ex), ex))
            }
        }

    }
}
