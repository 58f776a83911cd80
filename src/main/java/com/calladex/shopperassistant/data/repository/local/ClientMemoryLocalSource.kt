/*
 * Caches clients in an unsynchronized map keyed by literalCid; setClient overwrites any entry with
 * the same key and reset empties it.
 */
package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Client
import com.calladex.shopperassistant.domain.service.sources.ClientLocalSource

class ClientMemoryLocalSource : ClientLocalSource {

    val cache = mutableMapOf<String, Client>()

    override fun getClient(literalCid: String): Client? {
        return cache[literalCid]
    }

    override fun setClient(client: Client) {
        cache[client.literalCid] = client
    }

    override fun reset() {
        cache.clear()
    }
}
