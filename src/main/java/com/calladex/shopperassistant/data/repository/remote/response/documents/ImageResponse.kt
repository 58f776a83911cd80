/*
 * Locates a document's image by local path and by public URL.
 */
package com.calladex.shopperassistant.data.repository.remote.response.documents

data class ImageResponse(
    val localPath: String,
    val publicUrl: String
)
