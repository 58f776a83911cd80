/*
 * Carries one page of CenterContent items with its page number, size, element totals and
 * first/last flags; sort is typed Any, so its shape is not checked.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class CenterResponse(
    val content: List<CenterContent>,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val size: Int,
    val sort: Any,
    val totalElements: Int,
    val totalPages: Int
)
