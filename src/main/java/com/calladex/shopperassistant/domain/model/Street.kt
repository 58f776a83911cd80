package com.calladex.shopperassistant.domain.model

/**
 * Data class for Street Data.
 * @property street Street Name.
 * @property start Start number.
 * @property end End number.
 *
 */
data class Street(
    val street: String,
    val start: Int,
    val end: Int
) {
    /**
     * Returns only the street name, dropping start and end, so displayed items show the name
     * alone.
     */
    override fun toString() : String {
        return street
    }
};
