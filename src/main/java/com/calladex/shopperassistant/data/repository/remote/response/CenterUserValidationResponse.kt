/*
 * Holds the fields of a center user validation result; every field is nullable and defaults to
 * null, so an instance can be built with any subset of them and absent values read as null.
 */
package com.calladex.shopperassistant.data.repository.remote.response

data class CenterUserValidationResponse(
    val dateCreation: String? = null,
    val descriptionCenterUser: String? = null,
    val literalCenter: String? = null,
    val literalCenterUser: String? = null,
    val literalCompany: String? = null,
    val serviceUserCreation: String? = null,
    val serviceUserModification: String? = null,
    val state: String? = null,
    val code: String? = null,
    val message: String? = null
)
