/*
 * Links one image's storage locations to a flag marking whether it is the main image.
 */
package com.calladex.shopperassistant.data.repository.remote.response.draw

data class ArticleImageResponse(
    val imageResponse: ImageResponse,
    val mainImage: Boolean
)
