package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Folleto

interface FolletoLocalSource {

    fun getFolletosByLiteralCenter(key: String): List<Folleto>?

    /**
     * Uses the same key as getFolletosByLiteralCenter, which gives null for a key never set.
     */
    fun setFolletosByLiteralCenter(
        key: String,
        folletos: List<Folleto>
    )

    fun reset()

}
