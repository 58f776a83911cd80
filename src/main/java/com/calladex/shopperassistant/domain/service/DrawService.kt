/*
 * Lists draws, loads one draw by id and records a participation.
 */
package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Draw
import com.calladex.shopperassistant.domain.model.Participation

interface DrawService {

    /**
     * All three identifiers are nullable.
     */
    suspend fun getDraws(literalCenter: String?, literalCompany: String?, literalCid: String?): List<Draw>

    suspend fun getDraw(id: String): Draw

    /**
     * Returns the resulting Participation.
     */
    suspend fun participate(literalDraw: String?, literalCid: String?): Participation

    fun reset()

}
