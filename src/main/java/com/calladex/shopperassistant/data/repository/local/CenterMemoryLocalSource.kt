package com.calladex.shopperassistant.data.repository.local

import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.service.sources.CenterLocalSource

class CenterMemoryLocalSource : CenterLocalSource {

    var centers: MutableMap<String, Center>? = null

    @Synchronized
    override fun getCenters(literalCenter: String?): List<Center>? {
        // A null literal returns every center; otherwise a one-element list, or null when unknown.
        if (literalCenter == null) return centers?.values?.toList()
        return centers?.get(literalCenter)?.let { listOf(it) }
    }

    @Synchronized
    override fun setCenters(centers: List<Center>) {
        //TODO Validar el caso de que se inserte un elemento que exista, meter un input de fecha de actualización
        this.centers =  centers.associateBy { it.literalCenter }.toMutableMap()
    }

    /**
     * Clears in place, so getCenters(null) then gives an empty list rather than null.
     */
    override fun reset() {
        centers?.clear()
    }
}
