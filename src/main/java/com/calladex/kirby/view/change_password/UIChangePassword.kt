/*
 * Screen states posted by ChangePasswordViewModel and rendered by ChangePasswordFragment's
 * observer.
 */
package com.calladex.kirby.view.change_password

sealed class UIChangePassword {
    object Loading: UIChangePassword()
    object PasswordChanged: UIChangePassword()
    class Error(val passwordNotCorrect: Boolean = false): UIChangePassword()
    object LoggedOut: UIChangePassword()
}
