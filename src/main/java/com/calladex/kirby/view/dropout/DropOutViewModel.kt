/*
 * Runs the drop-out and logout use cases and reports progress as UIDropOutViewModel states for the
 * fragment. onDropOut first checks the stored session. A missing session, CID or password becomes
 * LoggedOut without calling the use case. onLogout is called after the user confirms the drop-out
 * dialog.
 */
package com.calladex.kirby.view.dropout

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.login.DropOut
import com.calladex.shopperassistant.domain.usecase.login.DropOutParams
import com.calladex.shopperassistant.domain.usecase.login.Logout
import com.torvevel.common.view.util.SingleMutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DropOutViewModel(
    private val dropOut: DropOut,
    private val logout: Logout,
    val accountService: AccountService
) : ViewModel() {
    private val _state = SingleMutableLiveData<UIDropOutViewModel>()
    val state: LiveData<UIDropOutViewModel>
        get() = _state

    fun onDropOut() {
        viewModelScope.launch {
            try {
                _state.postValue(UIDropOutViewModel.Loading)
                val session = accountService.getSession()
                val literalCID = session?.literalCID;
                // A session lacking any of these fields ends in LoggedOut. For example, a session
                // whose literalCID is empty never reaches dropOut.execute.
                if (session == null) {
                    _state.postValue(UIDropOutViewModel.LoggedOut)
                    return@launch
                }

                if (literalCID == null || literalCID.isEmpty()) {
                    _state.postValue(UIDropOutViewModel.LoggedOut)
                    return@launch
                }

                if (session.password.isNullOrEmpty()) {
                    _state.postValue(UIDropOutViewModel.LoggedOut)
                    return@launch
                }

                val params = DropOutParams(literalCID, session.literalCenter)
                dropOut.execute(params)
                // Only reached if execute returns without throwing; any exception from the session
                // lookup or the use case becomes Error instead.
                _state.postValue(UIDropOutViewModel.DropOutProcessStarted)
            } catch (ce: Exception) {
                ce.printStackTrace()
                _state.postValue(UIDropOutViewModel.Error())
            }
        }
    }

    fun onLogout() {
        // Runs on the IO dispatcher; postValue delivers the states to observers on the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            _state.postValue(UIDropOutViewModel.Loading)
            logout.execute(null)
            _state.postValue(UIDropOutViewModel.LoggedOut)
        }
    }
}
