/*
 * Caches Folleto lists per key for reads within MAX_TIME_FOLLETOS of the latest write. One
 * timestamp covers all keys, so writing any key renews the others too.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Folleto

const val MAX_TIME_FOLLETOS = 60000 * 15 // Quince minutos

class FolletoLocalSource : com.calladex.shopperassistant.domain.service.sources.FolletoLocalSource {

    private var lastUpdate: Long = -1L
    private val cache = mutableMapOf<String, List<Folleto>>()

    override fun setFolletosByLiteralCenter(key: String, folletos: List<Folleto>) {
        lastUpdate = System.currentTimeMillis()
        cache[key] = folletos
    }

    override fun reset() {
        cache.clear()
    }

    override fun getFolletosByLiteralCenter(key: String): List<Folleto>? {
        // For example, a list stored at t and read at t+600000 ms gives 600000 < 900000, so the
        // cached list is returned.
        return if (System.currentTimeMillis() - lastUpdate < MAX_TIME_FOLLETOS) cache[key]
        else null
    }
}
