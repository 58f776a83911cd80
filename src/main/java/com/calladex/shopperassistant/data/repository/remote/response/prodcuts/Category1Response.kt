/*
 * Recursive category record: childrenCategories holds nodes of the same type, so a response can
 * nest to any depth.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

data class Category1Response(
    val categoryType: Int,
    val childrenCategories: List<Category1Response>,
    val dateCreation: Long,
    val dateModification: Any,
    val descCategory: String,
    val literalCategory: String,
    val literalParentCategory: Any,
    val serviceUserCreation: String,
    val serviceUserModification: Any
)
