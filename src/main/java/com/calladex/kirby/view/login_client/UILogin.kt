/*
 * Defines the login screen states posted by LoginViewModel, where Error's exception defaults to
 * null.
 */
package com.calladex.kirby.view.login_client

import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.EfcError

sealed class UILogin {
    object Loading : UILogin()
    class Login: UILogin()
    class CentersLoaded(val centers: List<Center>) : UILogin()
    class Error(val error: EfcError, val exception: Exception? = null) : UILogin()
}
