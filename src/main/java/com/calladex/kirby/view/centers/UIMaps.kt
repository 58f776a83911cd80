/*
 * Map screen states: loading, loaded centers with an optional main center, or failure.
 */
package com.calladex.kirby.view.centers

import com.calladex.shopperassistant.domain.model.Center

sealed class UIMaps {
    object Loading : UIMaps()
    class CentersLoaded(val center: List<Center>, val mainCenter: Center?) : UIMaps()
    class Error(val e: Exception) : UIMaps()
}
