/*
 * Holds one product's catalogue data as an immutable value, with a derived list of its category
 * literals; most descriptive fields are nullable, while prices, identifiers, flags and the
 * category list are required.
 */
package com.calladex.shopperassistant.domain.model

/**
 * As a data class, equals, hashCode, toString and copy come from the constructor properties only,
 * so listCategories plays no part in them.
 */
data class Product(
    val literal: String,
    val name: String,
    val description: String?,
    val totalPrice: Double,
    val offerPrice: Double,
    val ean: String?,
    val literalCenter: String,
    val inOffer: Boolean,
    val activated: Boolean,
    val categories: List<Category>,
    val image: String?,
    val segmentId: String?,
    val segment: String?,
    val offerText: String?,
    val byWeight: Boolean,
    val minUnits: Int,
    val weightPerUnit: Double,
    val offerCode: String?,
    val allergens: List<Allergen>?,
    val nutrients: List<Nutrient>?,
    val ingredients: String?,
    val thumbnail: String?,
    val dataSheet: String?,
    val dangerousnessList: List<Dangerousness>?,
    val contents: List<ContentInfo>?,
    val originDenomination: String?,
    val storage: String?,
    val howToUse: String?,
    val refIntake: String?,
    val warning: String?,
    val salesPitch: String?,
    val healthClaim: String?,
    val nutritional: String?,
    val suppleInfo: String?,
    val lofFat: Boolean?,
    val lofSalt: Boolean?,
    val sugarFree: Boolean?,
    val glutenFree: Boolean?,
    val lactoseFree: Boolean?,
    val unitMeasure: String?,
    val legalText: String?,
    val netWeight: String?,
    val umcPeso: String?,
    val alcoholPercentatge: String?,
    val brand: String?,
    val skuCode: String?,
    val manufacturerName: String?

) {
    /**
     * Built again on every read rather than stored, so it always reflects categories and allocates
     * a new list each time.
     */
    val listCategories: List<String>
        get() {
            val list = mutableListOf<String>()
            // Keeps the order of categories and any duplicate literals; an empty categories list
            // yields an empty result.
            categories.forEach { category ->
                list.add(category.literal)
            }
            return list
        }
}
