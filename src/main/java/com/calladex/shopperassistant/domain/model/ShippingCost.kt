package com.calladex.shopperassistant.domain.model

/**
 * Data class for Center Shipping Cost
 * @property price Numbers with the price of shipping for the order amount.
 * @property policy Desc with the shipping cost policy
 */
data class ShippingCost(
    val price: Float,
    val policy: String,
);
