/*
 * Carries the session's delivery permission and default address fields to NewCartFragment, which
 * fills the address form with them.
 */
package com.torvevel.common.view.newcart

data class UserDefaultAddress(
    val userDeliveryAllow: Boolean,
    val deliveryaddress: String?,
    val deliveryAddressNumber: String?,
    val deliveryObservations: String?,
    val deliverypostalCode: String?,
    val deliverycity: String?
)
