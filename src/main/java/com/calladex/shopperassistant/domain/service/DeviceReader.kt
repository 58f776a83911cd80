package com.calladex.shopperassistant.domain.service

interface DeviceReader {

    fun getAppVersion(): String

    fun getVersionOS(): String

    fun getManufacturer(): String

    fun getModelDevice(): String

    fun getPlatform(): String

    /**
     * Only the push token is fetched by suspending; the device fields are plain getters.
     */
    suspend fun getPushToken(): String?

}
