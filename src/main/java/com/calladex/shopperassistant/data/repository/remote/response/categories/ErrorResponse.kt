/*
 * Carries an error code and message, both null when omitted.
 */
package com.calladex.shopperassistant.data.repository.remote.response.categories

data class ErrorResponse(
    val code: String? = null,
    val message: String? = null
)
