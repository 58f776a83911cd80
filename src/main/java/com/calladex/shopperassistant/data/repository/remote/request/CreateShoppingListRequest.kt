/*
 * Requires literalCID, title and content; literalCompany defaults to null, and color must be given
 * but may be null.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class CreateShoppingListRequest(
    val literalCID: String,
    val literalCompany: String? = null,
    val title: String,
    val content: String,
    val color: String?
)
