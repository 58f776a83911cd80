/*
 * Holds an article's text, metadata, tag strings and attached images, with each image wrapped with
 * its main-image flag.
 */
package com.calladex.shopperassistant.data.repository.remote.response.recipes

/**
 * Creation and modification dates are kept as raw strings, not parsed dates.
 */
data class ArticleResponse(
    val articleAbstract: String,
    val articleImageResponseList: List<ArticleImageResponse>,
    val articleTagsResponseList: List<String>,
    val articleType: String,
    val content: String,
    val dateCreation: String,
    val dateModification: String,
    val lang: String,
    val literalArticle: String,
    val serviceUserCreation: String,
    val serviceUserModification: String,
    val title: String,
    val videoURL: String
)
