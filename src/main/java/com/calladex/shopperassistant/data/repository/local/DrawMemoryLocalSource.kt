/*
 * Caches draw lists per key with a single lastUpdate timestamp shared by all keys. getDraws serves
 * a key only while the time since the latest setDraws is below MAX_TIME_DRAW, and returns null
 * otherwise.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Draw
import com.calladex.shopperassistant.domain.service.sources.DrawLocalSource

const val MAX_TIME_DRAW = 0

class DrawMemoryLocalSource : DrawLocalSource {

    var lastUpdate: Long = -1L
    val cache = mutableMapOf<String, List<Draw>>()

    override fun setDraws(key: String, data: List<Draw>) {
        lastUpdate = System.currentTimeMillis()
        cache[key] = data
    }

    override fun reset() {
        cache.clear()
        lastUpdate = -1L
    }

    override fun getDraws(key: String): List<Draw>? {
        if (System.currentTimeMillis() - lastUpdate < MAX_TIME_DRAW) {
            return cache[key]
        }

        return null
    }
}
