package com.calladex.shopperassistant.data.repository.remote.request

/**
 * Body of client/clients/confirm. Nothing calls that endpoint yet.
 */
data class ClientConfirmRequest(
    val literalCID: String,
    val literalTemplate: String
)
