/*
 * Nullable literalCID and literalCenter must still be passed explicitly; literalTemplate is
 * required and non-null.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class DropOutRequest(
    val literalCID: String?,
    val literalCenter: String?,
    val literalTemplate: String
)
