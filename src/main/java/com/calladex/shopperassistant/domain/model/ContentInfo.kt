package com.calladex.shopperassistant.domain.model

/**
 * One titled block of a product's content information.
 */
data class ContentInfo(
    val title: String,
    val text: String
)
