package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

/**
 * Every field may be missing in the JSON; the mapper drops entries without code, unit, value,
 * description or order.
 */
data class NutrientResponse(
    val code: String?,
    val unit: String?,
    val value: String?,
    val description: String?,
    val order: String?,
    val rationDescription: String?,
    val rationValue: String?,
    val rationUnit: String?,
    val precision: String?,
    val intakePercentage: String?
)
