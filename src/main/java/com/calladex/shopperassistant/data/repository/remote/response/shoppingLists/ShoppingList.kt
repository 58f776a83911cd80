package com.calladex.shopperassistant.data.repository.remote.response.shoppingLists

/**
 * A notebook as the server returns it. dateCreation is epoch milliseconds as text; content is the
 * JSON list of entries.
 */
data class ShoppingList(
    val literalNotebook: String,
    val literalCID: String,
    val literalCompany: String?,
    val title: String,
    val dateCreation: String?,
    val color: String?,
    val content: String?
)
