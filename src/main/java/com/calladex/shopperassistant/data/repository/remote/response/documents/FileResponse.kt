/*
 * Locates a document's file by local path and by public URL.
 */
package com.calladex.shopperassistant.data.repository.remote.response.documents

data class FileResponse(
    val localPath: String,
    val publicUrl: String
)
