/*
 * These are the screen states for the folletos views: loading, a loaded list, a single loaded PDF
 * file that may be null, or an error with an optional exception.
 */
package com.calladex.kirby.view.folletos

import com.calladex.shopperassistant.domain.model.EfcError
import com.calladex.shopperassistant.domain.model.Folleto
import java.io.File

sealed class UIFolletos {
    object Loading : UIFolletos()
    class FolletosLoaded(val folletos: List<Folleto>) : UIFolletos()
    class FolletoLoaded(val pdf: File?) : UIFolletos()
    class Error(val error: EfcError, val exception: Exception? = null) : UIFolletos()
}
