/*
 * Holds one product as listed in the cart, with pricing, weight and catalogue details, and
 * computes its line price. calculatePrice chooses the offer or regular unit price, multiplies it
 * by quantity, rounds to cents, scales by a weight factor for products sold by weight, and rounds
 * again.
 */
package com.torvevel.common.view.cart.products

import com.calladex.shopperassistant.domain.model.Allergen
import com.calladex.shopperassistant.domain.model.Category
import com.calladex.shopperassistant.domain.model.ContentInfo
import com.calladex.shopperassistant.domain.model.Dangerousness
import com.calladex.shopperassistant.domain.model.Nutrient
import kotlin.math.pow
import kotlin.math.roundToInt

class ProductListed(
    val literal: String,
    val name : String,
    val description: String?,
    val ean : String?,
    val totalPrice: Double,
    val offerPrice : Double,
    val inOffer : Boolean,
    val activated : Boolean,
    val offerText : String? = null,
    val categories: List<Category>,
    val quantity: Int,
    val byWeight: Boolean,
    val minUnits: Int,
    val weightPerUnit: Double,
    val totalWeight: Double,
    val offerCode: String?,
    val image: String? = null,
    val thumbnail: String? = null,
    val comment : String? =null,
    val allergens : List<Allergen> = listOf(),
    val nutrients : List<Nutrient> = listOf(),
    val ingredients : String? = null,
    val dataSheet : String? = null,
    val dangerousnessList : List<Dangerousness> = listOf(),
    val contents: List<ContentInfo> = listOf(),
    val originDenomination : String? = null,
    val storage: String? = null,
    val howToUse: String? = null,
    val refIntake: String? = null,
    val warning: String? = null,
    val salesPitch: String? = null,
    val healthClaim: String? = null,
    val nutritional: String? = null,
    val suppleInfo: String? = null,
    val lofFat : Boolean? = null,
    val lofSalt : Boolean? = null,
    val sugarFree : Boolean? = null,
    val glutenFree : Boolean? = null,
    val lactoseFree : Boolean? = null,
    val unitMeasure: String? = null,
    val legalText: String? = null,
    val netWeight: String? = null,
    val umcPeso: String? = null,
    val alcoholPercentatge: String? = null,
    val brand: String? = null,
    val skuCode: String? = null,
    val manufacturerName: String? = null

){


    fun calculatePrice() : Double {
        // offerPrice is used only when inOffer is true and is ignored otherwise.
        val identifyingPrice = if (inOffer) offerPrice else totalPrice
        // Example: a unit price of 2.499 with quantity 3 gives 7.497, which rounds to 7.5. For a
        // by-weight product with weightPerUnit 0.5 and minUnits 2, the factor is 0.25, so the
        // result is 7.5 × 0.25 = 1.875, which rounds to 1.88.
        return this.myRound(this.myRound(identifyingPrice*quantity) * this.getFactorByWeight(this))
    }

    private fun getFactorByWeight(product: ProductListed): Double {
        // Products not sold by weight keep a factor of 1.0, which leaves the first rounded price
        // unchanged.
        return if(product.byWeight) {
            product.weightPerUnit / product.minUnits
        }else{
            1.0
        }
    }

    // Rounds to two decimal places
    private fun myRound(element:Double):Double{
        val pow10 = 10.0.pow(2)
        // Scales by 100, rounds to the nearest integer with halves going up, then scales back; for
        // example, 7.497 becomes 749.7, then 750, then 7.5.
        return (element * pow10).roundToInt() / pow10
    }



}
