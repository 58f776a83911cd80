/*
 * Describes a section by its literal, with nullable descriptions suffixed CA, ES and EN, an
 * unsuffixed description and an image URL.
 */
package com.calladex.shopperassistant.data.repository.remote.response.center

data class SectionResponse(
    val literalSection: String,
    val descSectionCA: String?,
    val descSectionES: String?,
    val descSectionEN: String?,
    val descSection: String?,
    val imageURL: String?
)
