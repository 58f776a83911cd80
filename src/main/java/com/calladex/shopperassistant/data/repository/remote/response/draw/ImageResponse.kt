/*
 * Holds one image's local path and its public URL.
 */
package com.calladex.shopperassistant.data.repository.remote.response.draw

data class ImageResponse(
    val localPath: String,
    val publicUrl: String
)
