/*
 * Looks up centres, origins and brands, and calculates shipping information. Lookups with a
 * forceRemote flag default it to true, and reset clears the service's state.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.ShippingInfo

interface CenterService {

    /**
     * forceRemote defaults to true, so callers must pass false explicitly to allow a non-remote
     * result.
     */
    suspend fun getCentersByCompany(
        literalCompany: String?,
        forceRemote: Boolean = true
    ): List<Center>

    suspend fun getCenters(
        literalCenter: String? = null,
        forceRemote: Boolean = true,
        shopperAssistant: Boolean? = null
    ): List<Center>

    /**
     * Unlike the lookups, both identifiers are non-null here; the total price and delivery period
     * are optional and default to null.
     */
    suspend fun calculateShippingCosts(
        literalCenter: String,
        literalCID: String,
        cartTotalPrice: Float? = null,
        deliveryPeriod: String? = null
    ): ShippingInfo

    suspend fun getOriginsByCenter(
        literalCompany: String?
    ): List<String>

    suspend fun getBrandsByCenter(
        literalCenter: String?,
        literalCompany: String?
    ): List<String>

    /**
     * Non-suspending reset, callable outside a coroutine.
     */
    fun reset()

}
