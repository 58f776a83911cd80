/*
 * Sealed error wrapper where each subclass holds one default, login or draw error, so a when over
 * it can be exhaustive.
 */
package com.calladex.shopperassistant.domain.model

sealed class EfcError {
    data class Default(val error: DefaultError) : EfcError()
    data class Login(val error: LoginError) : EfcError()
    data class Draw(val error: DrawError) : EfcError()
}
