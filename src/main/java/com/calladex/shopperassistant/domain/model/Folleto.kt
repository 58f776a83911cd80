/*
 * Data record for one item, where path, modification time and both dates are optional.
 */
package com.calladex.shopperassistant.domain.model

data class Folleto(
    val id:String,
    val name: String,
    val description: String,
    val thumbnail: String,
    val path: String?,
    val dateModification: Long?,
    val startDate: java.util.Date?,
    val endDate: java.util.Date?
)
