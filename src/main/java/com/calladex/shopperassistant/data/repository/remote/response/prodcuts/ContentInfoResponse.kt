/*
 * Title and text of one content block; either may be null.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

data class ContentInfoResponse(
    val title: String?,
    val text: String?
)
