/*
 * Plain model, not annotated for Room, describing a product with prices, offer flags, EAN,
 * categories and weight-based selling fields.
 */
package com.calladex.kirby.framework.room.entity

/**
 * A regular class rather than a data class, so equality compares references; the nested categories
 * list reuses the recursive Category type beside four optional flat category strings.
 */
class Product(
    val literal: String,
    val name: String,
    val description: String?,
    val totalPrice: Double,
    val offerPrice: Double,
    val ean: String,
    val literalCenter: String,
    val inOffer: Boolean,
    val activated: Boolean,
    val category1:String? = null,
    val category2:String? = null,
    val category3:String? = null,
    val category4:String? = null,
    val categories: List<Category>,
    val image: String? = null,
    val instertedTime: Long,
    val segmentId: String?,
    val segment: String?,
    val offerText: String?,
    val byWeight: Boolean,
    val minUnits: Int,
    val weightPerUnit:Double,
    val offerCode: String?,
)
