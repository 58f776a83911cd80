/*
 * Holds session and cart state for MainActivity. It exposes a UIMain LiveData and a generic-error
 * LiveData. Startup logic logs out sessions not marked to be kept, unless a one-shot
 * push-notification flag skips that once. checkSessionState runs on IO: it publishes the user
 * status, then the pending cart size, and re-logs in with stored credentials once per session
 * start. The activity sets biometricCancel from the biometric prompt, and that flag turns a
 * re-login into a logout.
 */
package com.calladex.kirby.view.main

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calladex.shopperassistant.domain.model.CartState
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.getErrorType
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import com.calladex.shopperassistant.domain.usecase.login.LoginClientParams

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(
    private val loginUseCase: LoginClient,
    private val cartService: CartService,
    private val accountService: AccountService,
    private val centerService: CenterService,
    private var biometricCancel: Boolean = false
) : ViewModel() {

    /**
     * Posted from the IO coroutine in checkSessionState whenever it throws.
     */
    val errorgeneric: MutableLiveData<HomeViewModel.ErrorGeneric> = MutableLiveData()
    private val _state: MutableLiveData<UIMain> = MutableLiveData<UIMain>()
    val state: LiveData<UIMain> get() = _state

    fun getBiometricCancel(): Boolean = biometricCancel

    fun setBiometricCancel(it: Boolean) {
        this.biometricCancel = it
    }

    fun checkKeepSessionInitiated(){
        // When the flag is set, the logout is skipped once and the flag is cleared, so the next
        // call checks the session normally.
        val isDisabledLogoutForPushNotifications =accountService.isDisabledLogoutForPushNotifications()
        if(!isDisabledLogoutForPushNotifications) {
            val session = accountService.getSession()
            Log.d("INFO", session.toString())
            // A null session or a keepSessionInitiated that is not true both log out.
            if (session?.keepSessionInitiated != true) {
                accountService.logout()
            }
        } else {
            accountService.setDisabledLogoutForPushNotifications(false)
        }
    }

    fun logout() {
        accountService.logout()
    }

    fun isBiometric(): Boolean {
        val session = accountService.getSession()
        // A null biometric counts as false.
        return session != null && session.biometric == true
    }
    fun checkSessionState() {

        // Runs on the IO dispatcher, so state updates use postValue rather than setValue; UserStatus is set on
        // the main thread, as a HasCartItems posted before the main thread runs would replace a posted one.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val session = accountService.getSession()
                if (session != null && session.isUserLoggedAsClient()) {
                    // The first center for the session's literalCenter; null if the list is empty.
                    // Cached data is allowed.
                    val center = centerService.getCenters(
                        literalCenter = session.literalCenter,
                        forceRemote = false
                    ).firstOrNull()
                    withContext(Dispatchers.Main) { _state.value =
                        UIMain.UserStatus(
                            logged = true,
                            name = session.name,
                            center = center
                        )
                    }

                    // Uses the last PENDING cart in the list. With none, hasCartItems is null and
                    // the activity leaves the badge as it is.
                    val cart = cartService.getCartsByClient(false, false).lastOrNull { it.state == CartState.PENDING }
                    _state.postValue(
                        UIMain.HasCartItems(
                            hasCartItems = cart?.getNumberProducts()
                        )
                    )

                    // Re-login happens only while the session-started flag was not yet set. Null
                    // stored credentials throw here and are reported through errorgeneric.
                    if (!accountService.getAndSetSessionStarted()){
                        loginUseCase.execute(LoginClientParams(session.literalCID!!, session.password!!, session.literalCenter!!, center?.shopperAssistant, session.keepSessionInitiated, session.biometric))
                        // A biometric failure during the re-login wins: the flag is reset and the
                        // session is logged out, with no new status posted.
                        if(biometricCancel){
                            biometricCancel = false
                            logout()
                        }else{
                            // The session is read again so the posted name reflects the re-login.
                            val sessa = accountService.getSession()
                            _state.postValue(UIMain.UserStatus(logged = true, name = sessa!!.name, center = center))
                        }
                    }
                } else {
                    _state.postValue(
                        UIMain.UserStatus(
                            logged = false
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorgeneric.postValue(HomeViewModel.ErrorGeneric(type = e.getErrorType(), e = e))
            }
        }
    }

    /**
     * The states MainActivity's observer handles; UserStatus carries the login flag, name and
     * center, HasCartItems the product count.
     */
    sealed class UIMain {
        class UserStatus(
            val logged: Boolean,
            val name: String? = null,
            val center: Center? = null
        ) :
            UIMain()

        class HasCartItems(
            val hasCartItems: Int? = null
        ) :
            UIMain()

        object Loading : UIMain()
    }

    /**
     * Pairs an EfcError type with the exception it came from.
     */
    class ErrorGeneric(
        val type: EfcError,
        val e: Exception
    )

}
