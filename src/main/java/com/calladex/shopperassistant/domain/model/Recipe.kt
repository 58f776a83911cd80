/*
 * Holds one recipe article's text, media, metadata and ingredient list as immutable data; the
 * creation date, modification date and video URL may be null.
 */
package com.calladex.shopperassistant.domain.model

data class Recipe(
	val cookingTime: String,
	val difficulty: Difficulty,
	val instructions: String,
	val mainImage: String,
	val articleAbstract: String,
	val articleTagsResponseList: List<String>,
	val articleType: String,
	val content: String,
	val dateCreation: String?,
	val dateModification: String?,
	val lang: String,
	val literalArticle: String,
	val title: String,
	val videoURL: String?,
	val ingredients: List<Ingredient>,
)
