/*
 * Holds one product record from a remote response, with its description, EAN code, prices, offer
 * state, images, quantity, weight data, up to four category levels and creation and modification
 * fields. It only carries data and adds nothing beyond what a Kotlin data class generates.
 */
package com.calladex.shopperassistant.data.repository.remote.response

import com.calladex.shopperassistant.data.repository.remote.response.center.ImageResponse
import com.calladex.shopperassistant.data.repository.remote.response.prodcuts.Category1Response

/**
 * Fields with defaults can be left out when building a product, so totalWeight becomes 1.0 and
 * realWeight becomes null. Equality and copy cover every field, so two products that differ only
 * in comments are unequal. All four category levels share the Category1Response type.
 */
data class Product(
    val centerUserCreation: String? = null,
    val centerUserModification: String? = null,
    val productDescription: String,
    val consumerCreation: String,
    val consumerModification: String,
    val dateCenterUserCreation: String,
    val dateCenterUserModification: String,
    val dateConsumerCreation: String? = null,
    val dateConsumerModification: String? = null,
    val dateServiceUserCreation: String? = null,
    val dateServiceUserModification: String? = null,
    val literalProduct: String,
    val productEanCode: String,
    val productInOffer: Boolean,
    val productOfferText: String? = null,
    val productUnitBaseOfferPrice: String? = null,
    val imageResponseList: List<ImageResponse>?,
    val imageURL: String?,
    val thumbnailURL: String?,
    val productQuantity: Int,
    val productUnitBasePrice: Float,
    val productUnitOfferPrice: Double,
    val productUnitTaxes: Double,
    val productUnitTotalPrice: Double,
    val serviceUserCreation: String? = null,
    val serviceUserModification: String,
    val productSegmentCode: String? = null,
    val productSegmentDescription: String? = null,
    val productWeightPerUnit: Double?,
    val productMinUnits: Int?,
    val productByWeight: Boolean,
    val totalWeight: Double = 1.0,
    val comments: String? = null,
    val category1Response: Category1Response?,
    val category2Response: Category1Response?,
    val category3Response: Category1Response?,
    val category4Response: Category1Response?,
    val realWeight: Double?=null
)
