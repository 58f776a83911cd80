package com.calladex.shopperassistant.data.repository.remote.request

import com.calladex.shopperassistant.data.repository.remote.common.AttributeMap

/**
 * Request object for clientUserVal.
 */
data class ClientUserValRequest(
    /**
     * Client ID
     */
    val literalCID: String?,

    /**
     * Client password
     */
    val password: String? = null,

    /**
     * Center
     */
    val literalCenter: String? = null,

    /**
     * Manufacturer
     */
    val mobManufacturer: String,

    /**
     * Model
     */
    val mobModel: String,

    /**
     * Platform
     */
    val mobPlatform: String,

    /**
     * Mobile token
     */
    val mobToken: String?,

    /**
     * Version of the App
     */
    val mobVersionApp: String,

    /**
     * Version of the mobile OS
     */
    val mobVersionOS: String,

    /**
     * Additional Attributes
     */
    val attributeMap: AttributeMap? = null,
)
