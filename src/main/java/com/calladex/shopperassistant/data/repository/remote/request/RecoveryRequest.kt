package com.calladex.shopperassistant.data.repository.remote.request

/**
 * literalTemplate is always required; literalCID and literalCenter may be null.
 */
data class RecoveryRequest(
        val literalCID: String?,
        val literalCenter: String?,
        val literalTemplate: String
) {
}
