package com.calladex.shopperassistant.domain.model

/**
 * Data class for Center Shipping Cost
 * @property shippingCosts Numbers with the price of shipping for the order amount.
 * @property shipmentPolicy Desc with the shipping cost policy
 */
data class ShippingInfo(
    var shipmentPolicy: String? = null,
    var shippingCosts: Float? = null,
);
