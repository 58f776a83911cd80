/*
 * Login outcome holding a success flag and an optional login error that is null by default.
 */
package com.calladex.shopperassistant.domain.model

data class LoginResult(
    val success: Boolean,
    val error: EfcError.Login? = null
)
