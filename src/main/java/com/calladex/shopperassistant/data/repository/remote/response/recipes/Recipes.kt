/*
 * One response body holding its recipes in the content list.
 */
package com.calladex.shopperassistant.data.repository.remote.response.recipes

data class Recipes(
    val content: List<Recipe>
)
