package com.calladex.shopperassistant.domain.model

/**
 * Data class for TicketProduct
 */
data class TicketProduct(
    val productDesc: String,
    val productEAN: String,
    val productPrice: String,
    val productPromo: String?,
    val productQuantity: String,
    val productTotal: String,
)
