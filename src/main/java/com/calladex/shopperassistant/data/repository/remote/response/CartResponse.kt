/*
 * One page of cart content with its paging data: page index, page size, element and page counts,
 * sort, and first/last flags.
 */
package com.calladex.shopperassistant.data.repository.remote.response

data class CartResponse(
    val content: List<CartContent>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val sort: Sort,
    val totalElements: Int,
    val totalPages: Int
)
