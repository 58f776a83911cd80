/*
 * Holds mutable, nullable product filter settings for a cart and reports whether any filter is
 * set.
 */
package com.calladex.shopperassistant.domain.model

class FilterCartModel {
    var eco: Boolean? = null
    var offer: Boolean? = null
    var localProduct: Boolean? = null
    var brand: String? = null
    var origin: String? = null
    var sugar: Boolean? = null
    var gluten: Boolean? = null
    var lactose: Boolean? = null
    var lowFat: Boolean? = null
    var lowSalt: Boolean? = null


    /**
     * A flag counts only when it is exactly true, so false and null both mean unset; brand and
     * origin count when non-null.
     */
    fun hasFilters(): Boolean {
        return eco == true ||
                offer == true ||
                localProduct == true ||
                sugar == true ||
                gluten == true ||
                lactose == true ||
                lowFat == true ||
                lowSalt == true ||
                brand != null ||
                origin != null
    }

    /**
     * Flags become false rather than null, and the strings become null, so hasFilters returns
     * false afterward.
     */
    fun removeFilters() {
        eco = false
        offer = false
        localProduct = false
        sugar = false
        gluten = false
        lactose = false
        lowFat = false
        lowSalt = false
        brand = null
        origin = null
    }

    /**
     * Joins all ten values with no separator, with brand and origin right after localProduct, so a
     * fresh instance prints null ten times.
     */
    override fun toString(): String {
        return "" + eco + offer + localProduct + brand + origin + sugar + gluten + lactose + lowFat + lowSalt
    }
}
