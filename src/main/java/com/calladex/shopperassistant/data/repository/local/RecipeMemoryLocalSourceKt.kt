/*
 * Holds the recipe cache lifetime in milliseconds, which getRecipes compares with elapsed time.
 */
package com.calladex.shopperassistant.data.repository.local

const val MAX_TIME_RECIPE: Int = 1000 * 60 * 15 //15 minutes
