/*
 * title and content must be non-null, color must be given but may be null, and literalCompany
 * defaults to null.
 */
package com.calladex.shopperassistant.data.repository.remote.request

data class UpdateShoppingListRequest(
        val literalCompany: String? = null,
        val title: String,
        val color: String?,
        val content: String
)
