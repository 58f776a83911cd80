/*
 * Keeps lists of Draw objects under a string key; getDraws may return null.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Draw

interface DrawLocalSource {

    fun getDraws(key: String): List<Draw>?

    fun setDraws(key: String, recipes: List<Draw>)

    fun reset()

}
