/*
 * Holds a shopping-list product's price, weight and catalogue data, and computes its line price
 * rounded to two decimals.
 */
package com.calladex.shopperassistant.domain.model

import kotlin.math.pow
import kotlin.math.roundToInt

data class ProductLite(
	val id: String,
	var quantity: Int,
	val description: String?,
	val totalPrice: Double,
	val offerPrice: Double,
	val ean: String? = null,
	val inOffer: Boolean? = null,
	val image: String? = null,
	val thumbnail: String? = null,
	val delivered: Boolean? = null,
	val segmentId: String?,
	val segment: String?,
//Offer text, if any
	val offerText: String?,
	//This product is sold by weight, not by unit.
	val byWeight: Boolean,
	val totalWeight: Double,
	val weightPerUnit: Double,
	val minUnit: Int = 1,
	//Comment user on a product
	val comment: String? = null,
	val categories: List<Category>,
	val realWeight: Double? = null,
) {
	
	/**
	 * Offer price applies only when inOffer is true, not null; e.g. 2.5 × 3 = 7.5, then times a
	 * weight factor of 0.5 gives 3.75.
	 */
	fun calculatePrice(): Double = this.myRound(this.myRound((if (inOffer == true) offerPrice else totalPrice) * quantity)
			.times(getFactorByWeight(this)))
	
	/**
	 * By-weight items scale by weight per minimum unit; all others keep a factor of 1.
	 */
	private fun getFactorByWeight(lite: ProductLite): Double = if (lite.byWeight) lite.weightPerUnit / lite.minUnit else 1.0
	
	private fun myRound(element: Double): Double {
		val multiplier: Double =
			10.0.pow(2)
		return (element * multiplier).roundToInt().div(multiplier)
	}
}
