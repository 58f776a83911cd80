/*
 * Client login input; the optional fields default to null and pass unchanged to loginClient and
 * getCenters.
 */
package com.calladex.shopperassistant.domain.usecase.login

data class LoginClientParams (
    val user: String,
    val password: String,
    val literalCenter: String? = null,
    val shopperAssistant: Boolean? = null,
    val keepSessionInitiated: Boolean? = null,
    val biometric: Boolean? = null
)
