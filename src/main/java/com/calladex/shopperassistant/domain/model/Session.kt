/*
 * Immutable snapshot of the logged-in user's account, contact, address and delivery data. Every
 * property is nullable and defaults to null, so a session can be built from any subset. Whether
 * the session belongs to a client is decided by literalCID alone.
 */
package com.calladex.shopperassistant.domain.model

/**
 * The logged-in user, stored as JSON in SecureStorage under "SESSION". A center user's session has
 * no literalCID.
 */
data class Session(
    val literalCID: String? = null,
    val literalCenter: String? = null,
    val literalCenterUser: String? = null,
    val literalCompany: String? = null,
    val email: String? = null,
    val name: String? = null,
    val surname: String? = null,
    val dni: String? = null,
    val password: String? = null,
    val phone: String? = null,
    val address: String? = null,
    val addressNumber: String? = null,
    val postalCode: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val observations: String? = null,
    val deliveryAllow: Boolean? = null,
    val deliveryaddress: String? = null,
    val deliveryAddressNumber: String? = null,
    val deliverycity: String? = null,
    val deliverypostalCode: String? = null,
    val deliverystate: String? = null,
    val deliveryObservations: String? = null,
    val birthday: String? = null,
    val cardNumber: List<String>? = null,
    val keepSessionInitiated: Boolean? = null,
    val biometric: Boolean? = null,
    val genre: String? = null,
) {
    /**
     * A non-empty id such as "123" gives true; null or empty gives false.
     */
    fun isUserLoggedAsClient(): Boolean = !literalCID.isNullOrEmpty()
}
