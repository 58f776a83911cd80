/*
 * Five text fields of one entry, each of which may be null.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

data class DangerousnessResponse(
    val code: String?,
    val fullDescription: String?,
    val description: String?,
    val name: String?,
    val imageURL: String?
)
