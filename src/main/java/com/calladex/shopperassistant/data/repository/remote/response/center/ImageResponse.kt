/*
 * Holds an image's public URL; mainImage is nullable and defaults to true in the constructor.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class ImageResponse(
    val publicUrl: String,
    val mainImage: Boolean? = true
)
