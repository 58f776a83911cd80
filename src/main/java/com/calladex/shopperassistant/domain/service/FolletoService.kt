package com.calladex.shopperassistant.domain.service

import com.calladex.shopperassistant.domain.model.Folleto
import java.io.File

interface FolletoService {

    suspend fun getFolletos(literalCenter: String? = null, literalCid: String? = null): List<Folleto>

    /**
     * Unlike getFolletos, no argument has a default (literalCid may be null), and the File result may be null.
     */
    suspend fun getFolleto(literalCenter: String, literalCid: String?, doc: String): File?

    suspend fun reset()

}
