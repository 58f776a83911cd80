package com.calladex.shopperassistant.domain.service

interface DeviceReader {

    val appVersion: String

    val versionOS: String

    val manufacturer: String

    val modelDevice: String

    val platform: String

    /**
     * Only the push token is fetched by suspending; the device fields are plain properties.
     */
    suspend fun getPushToken(): String

}
