/*
 * Holds one page of category results, combining the category list with page number, size,
 * first/last flags and total counts.
 */
package com.calladex.shopperassistant.data.repository.remote.response.categories

data class CategoriesResponse(
    val content: List<CategoryContent>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val sort: Any,
    val totalElements: Int,
    val totalPages: Int
)
