package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

/**
 * One page of products with its paging counters, like the other list responses.
 */
data class ProductResponse(
    val content: List<ProductContent>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val sort: Any,
    val totalElements: Int,
    val totalPages: Int
)
