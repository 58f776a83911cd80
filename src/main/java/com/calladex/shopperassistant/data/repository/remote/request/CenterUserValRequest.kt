package com.calladex.shopperassistant.data.repository.remote.request

/**
 * The center user and validation literals and mobToken may be null; the device fields are required.
 */
data class CenterUserValRequest(
    val literalCenterUser: String?,
    val literalCenterValidation: String?,
    val mobManufacturer: String,
    val mobModel: String,
    val mobPlatform: String,
    val mobToken: String?,
    val mobVersionApp: String,
    val mobVersionOS: String
)
