/*
 * Pairs an image with a boolean marking it as the main one.
 */
package com.calladex.shopperassistant.data.repository.remote.response.recipes

data class ArticleImageResponse(
    val imageResponse: ImageResponse,
    val mainImage: Boolean
)
