/*
 * Request body bundling a required literalCID and center literal with product and comment maps.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class CartPostRequest(
    val literalCID: String,
    val literalCenter: String,
    val productsMap: ProductsMap,
    val commentsMap: CommentsMap
)
