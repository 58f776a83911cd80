/*
 * Holds one image of a center: its local path, main-image flag and public URL.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class CenterImageResponse(
    val localPath: String,
    val mainImage: Boolean,
    val publicUrl: String
)
