package com.calladex.shopperassistant.data.repository.remote.request

/**
 * Pairs a literalCID with a password.
 */
data class CheckPasswordValidation(
    val literalCID: String?,
    val password: String?
)
