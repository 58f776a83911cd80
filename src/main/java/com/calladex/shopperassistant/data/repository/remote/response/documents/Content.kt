/*
 * Describes one document entry with its text, labels, attached file and image, creating and
 * modifying users, and optional timestamps.
 */
package com.calladex.shopperassistant.data.repository.remote.response.documents

/**
 * Only the four Long time fields may be null.
 */
data class Content(
    val dateCreation: Long?,
    val dateModification: Long?,
    val description: String,
    val fileResponse: FileResponse,
    val imageResponse: ImageResponse,
    val literalCenterList: List<String>,
    val literalDocument: String,
    val literalLanguage: String,
    val literalSegment: String,
    val serviceUserCreation: String,
    val serviceUserModification: String,
    val title: String,
    val startDate: Long?,
    val endDate: Long?
)
