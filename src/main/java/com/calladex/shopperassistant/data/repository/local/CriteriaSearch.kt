package com.calladex.shopperassistant.data.repository.local

// Search Criteria
data class CriteriaSearch(
    val search: String,
    val sort: String,
    val eco: Boolean?,
    val offer: Boolean?,
    val localProduct: Boolean?,
    val origin: String?,
    val commercial: String?
)
