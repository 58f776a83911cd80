/*
 * Writes a list of centers; reads take a nullable center literal and may return null.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Center

interface CenterLocalSource {

    fun getCenters(literalCenter: String?): List<Center>?

    fun setCenters(centers: List<Center>)

    fun reset()

}
