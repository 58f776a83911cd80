package com.calladex.shopperassistant.domain.service.sources

import com.calladex.shopperassistant.domain.model.Folleto

interface FolletoLocalSource {

    fun getFolletosByLiteralCenter(key: String): List<Folleto>?

    /**
     * Uses the same key as getFolletosByLiteralCenter, whose result is a non-null list.
     */
    fun setFolletosByLiteralCenter(
        key: String,
        folletos: List<Folleto>
    )

    fun reset()

}
