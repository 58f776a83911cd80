/*
 * Wraps one page of Draw items together with paging flags and counts.
 */
package com.calladex.shopperassistant.data.repository.remote.response.draw

data class DrawResponse(
    val content: List<Draw>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val totalElements: Int,
    val totalPages: Int
)
