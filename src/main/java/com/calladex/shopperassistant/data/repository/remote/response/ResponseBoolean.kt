/*
 * Wraps a boolean result with an optional code and message, both null by default.
 */
package com.calladex.shopperassistant.data.repository.remote.response

data class ResponseBoolean(
    val response: Boolean,
    val code: String? = null,
    val message: String? = null
)
