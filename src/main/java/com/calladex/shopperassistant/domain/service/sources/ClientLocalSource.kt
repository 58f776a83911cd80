/*
 * Saves a Client and reads one back by a cid literal, or returns null.
 */
package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Client

interface ClientLocalSource {

    fun getClient(literalCid:String): Client?

    fun setClient(client: Client)

    fun reset()
}
