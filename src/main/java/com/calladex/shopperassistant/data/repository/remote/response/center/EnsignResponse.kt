/*
 * Wraps one literalEnsign string; the companion holds four constant literal values to compare it
 * against.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class EnsignResponse(
    val literalEnsign: String
) {
    companion object {
        const val jpc = "JPC"
        const val spar = "SPAR"
        const val valvi = "VALVI"
        const val suma = "SUMA"
    }
}
