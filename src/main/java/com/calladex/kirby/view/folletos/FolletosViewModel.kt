/*
 * Loads the folleto list and single folleto files on the IO dispatcher and reports progress
 * through state. Each call first posts Loading, reads the session for its center and CID, then
 * posts the loaded result or an Error built from the caught exception.
 */
package com.calladex.kirby.view.folletos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.FolletoService
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FolletosViewModel(
        private val accountService: AccountService,
        private val folletoService: FolletoService
) : ViewModel() {

    /**
     * SingleMutableLiveData carries the UIFolletos states; postValue is used because the updates
     * come from a background thread.
     */
    val state = SingleMutableLiveData<UIFolletos>()

    fun onLoadFolletos() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIFolletos.Loading)
                val session = accountService.getSession()
                val folletos = folletoService
                        .getFolletos(
                                session?.literalCenter, session?.literalCID)
                // A null result from the service is shown as an empty list rather than an error.
                state.postValue(UIFolletos.FolletosLoaded(
                        folletos = folletos ?: emptyList()
                ))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(UIFolletos.Error(
                        error = getErrorType(e),
                        exception = e
                ))
            }
        }
    }

    fun onFolletoSelected(doc: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIFolletos.Loading)
                val session = accountService.getSession()
                // Without a session the center falls back to "NO_CENTER" while the CID stays null;
                // a null doc throws at the !! and ends in the error branch.
                val file = folletoService.getFolleto(session?.literalCenter ?: "NO_CENTER",
                                session?.literalCID, doc!!)
                state.postValue(UIFolletos.FolletoLoaded(file))
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(UIFolletos.Error(
                        error = getErrorType(e),
                        exception = e
                ))
            }
        }
    }

}
