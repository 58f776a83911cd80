/*
 * Wraps one page of Content entries with paging counters, totals and first and last page flags.
 */
package com.calladex.shopperassistant.data.repository.remote.response.documents

data class DocumentResponse(
    val content: List<Content>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val sort: Sort,
    val totalElements: Int,
    val totalPages: Int
)
