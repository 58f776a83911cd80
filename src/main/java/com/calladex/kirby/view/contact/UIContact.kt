/*
 * States the contact view model posts: loading, signed in with an optional center, signed out, and
 * failure.
 */
package com.calladex.kirby.view.contact

import com.calladex.shopperassistant.domain.model.Center

sealed class UIContact {
    object Loading : UIContact()
    class ProfileLogged(val center: Center?) : UIContact()
    class ProfileNotLogged() : UIContact()
    class Error(val message: String?, val exception: Exception) : UIContact()
}
