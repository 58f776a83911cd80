package com.calladex.shopperassistant.data.repository.remote.request

/**
 * mobToken is the only nullable field; every other value is required.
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
