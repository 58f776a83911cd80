package com.calladex.shopperassistant.domain.model

/**
 * Data class for Section data
 */
data class Section(
    val literal: String,
    val description: String?,
    val descriptionEs: String?,
    val descriptionCat: String?,
    val descriptionEn: String?,
    val image: String?,
);
