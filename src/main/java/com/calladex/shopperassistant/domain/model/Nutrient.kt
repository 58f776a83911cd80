/*
 * Holds one nutrient entry, with every field kept as a string.
 */
package com.calladex.shopperassistant.domain.model

/**
 * Plain class, so instances compare by identity rather than value.
 */
class Nutrient(
    val code: String,
    val unit: String,
    val value: String,
    val description: String,
    val order: String,
    val rationDescription: String,
    val rationValue: String,
    val rationUnit: String,
    val precision: String,
    val intakePercentage: String
)
