/*
 * Holds one image's local path and public URL as plain strings.
 */
package com.calladex.shopperassistant.data.repository.remote.response.recipes

data class ImageResponse(
    val localPath: String,
    val publicUrl: String
)
