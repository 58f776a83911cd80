package com.calladex.shopperassistant.domain.model

/**
 * Model class that represents the Dangerousness object.
 */
class Dangerousness(
    val code: String,
    val fullDescription: String,
    val imageURL: String?,
    val name: String?,
    val description: String?
)
