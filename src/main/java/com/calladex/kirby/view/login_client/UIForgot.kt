/*
 * Defines the states a forgot-password screen can observe: loading, done, a loaded center list, or
 * an error.
 */
package com.calladex.kirby.view.login_client

import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.EfcError

sealed class UIForgot {
    object Loading : UIForgot()
    object Forgot : UIForgot()
    class CentersLoaded(val centers: List<Center>) : UIForgot()
    class Error(val error: EfcError, val exception: Exception?) : UIForgot()
}
