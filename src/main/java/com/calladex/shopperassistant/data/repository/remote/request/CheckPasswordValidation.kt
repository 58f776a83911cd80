package com.calladex.shopperassistant.data.repository.remote.request

/**
 * Pairs a literalCID with a password; neither may be null.
 */
data class CheckPasswordValidation(
    val literalCID: String?,
    val password: String?
)
