package com.calladex.shopperassistant.data.repository.remote.request

import com.calladex.shopperassistant.data.repository.remote.common.AttributeMap

/**
 * Main request object with additional POJO object
 * containing more data
 */
open class PatchUserValRequest  (
        val password : String? = null,
        val email: String? = null,
        val mobManufacturer : String? = null,
        val mobModel : String? = null,
        val mobPlatform : String? = null,
        val mobToken : String? = null,
        val mobVersionApp: String? =null,
        val mobVersionOS: String? = null,
        val acceptPushes : Boolean? = true,
        val attributeMap : AttributeMap? = null

)
