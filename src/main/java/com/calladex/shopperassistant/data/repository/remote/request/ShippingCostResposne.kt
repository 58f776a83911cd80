/*
 * Holds a shipment policy and its shipping cost; both fields are non-null.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class ShippingCostResposne(
        val shipmentPolicy: String,
        val shippingCosts: Float
)
