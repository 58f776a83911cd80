package com.calladex.shopperassistant.data.repository.remote.request

/**
 * Only literalCenter may be null; literalCID and literalTemplate are always required.
 */
data class RecoveryRequest(
        val literalCID: String?,
        val literalCenter: String?,
        val literalTemplate: String
) {
}
