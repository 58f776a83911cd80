/*
 * Request body combining account and device fields. Only acceptPushes (true), attributeMap,
 * cardNumber and literalCID (null) have defaults; email and password are nullable but must still
 * be passed.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class ClientRequest(
    val acceptPushes: Boolean = true,
    val attributeMap: Any? = null,
    val cardNumber: String? = null,
    val email: String?,
    val literalCID: String? = null,
    val literalTemplate: String,
    val mobManufacturer: String,
    val mobModel: String,
    val mobPlatform: String,
    val mobToken: String,
    val mobVersionApp: String,
    val mobVersionOS: String,
    val password: String?,
)
