/*
 * Holds one page of results: the content strings plus page number, size, totals and first/last
 * flags.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

data class BrandProductResponse(
    val content: List<String>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val sort: Any,
    val totalElements: Int,
    val totalPages: Int
)
