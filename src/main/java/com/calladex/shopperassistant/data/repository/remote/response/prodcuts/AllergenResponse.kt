/*
 * Holds one allergen entry as five strings, each declared non-nullable.
 */
package com.calladex.shopperassistant.data.repository.remote.response.prodcuts

data class AllergenResponse(
    val code: String,
    val level: String,
    val description: String,
    val shortDescription: String,
    val imageURL: String
)
