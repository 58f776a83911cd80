/*
 * Pairs a page of draws with an optional default image URL.
 */
package com.calladex.shopperassistant.data.repository.remote.response.draw

data class DrawsAndImage(
    val defaultImageUrl: String?,
    val drawResponse: DrawResponse
)
