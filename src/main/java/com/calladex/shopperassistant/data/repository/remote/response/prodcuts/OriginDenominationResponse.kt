/*
 * Wraps one list of strings, held in content.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

data class OriginDenominationResponse(
    val content: List<String>
)
