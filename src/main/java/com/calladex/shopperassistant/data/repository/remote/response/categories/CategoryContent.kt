/*
 * Describes a single category with its type, descriptive texts and audit fields.
 */
package com.calladex.shopperassistant.data.repository.remote.response.categories

/**
 * The childrenCategories field holds further CategoryContent values, so categories nest into a
 * tree of any depth.
 */
data class CategoryContent(
    val categoryType: Int,
    val childrenCategories: List<CategoryContent>,
    val dateCreation: Any,
    val dateModification: Any,
    val descCategory: String,
    val literalCategory: String,
    val literalParentCategory: Any,
    val serviceUserCreation: Any,
    val serviceUserModification: Any
)
