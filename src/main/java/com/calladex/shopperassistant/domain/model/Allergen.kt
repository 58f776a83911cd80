/*
 * Allergen entry with code, level, descriptions and an image URL.
 */
package com.calladex.shopperassistant.domain.model

class Allergen (
    val code: String,
    val level: String,
    val description: String,
    val shortDescription: String,
    val imageURL: String
)
