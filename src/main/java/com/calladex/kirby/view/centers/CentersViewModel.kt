/*
 * Loads the centers to show on the map and publishes the result as UIMaps states through LiveData.
 * The current session chooses between all centers and those of the session's company, and the
 * result goes through getEnsignCenters. When the session has a center and
 * BuildConfig.SHOW_ALL_CENTERS_MAP is false, only that center is shown.
 */
package com.calladex.kirby.view.centers

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.kirby.BuildConfig
import com.calladex.kirby.getEnsignCenters
import com.calladex.shopperassistant.domain.model.Center
import com.calladex.shopperassistant.domain.model.Session
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CentersViewModel(
    private val accountService: AccountService,
    private val centerService: CenterService
) : ViewModel() {

    val state = MutableLiveData<UIMaps>()

    fun onLoadCenters() {
        // Runs on the IO dispatcher, which is why state is updated with postValue rather than
        // setValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                state.postValue(UIMaps.Loading)
                val session = accountService.getSession()
                val placemarks = getCenters(session, session?.literalCompany)

                val ensignCentersList = placemarks.getEnsignCenters()
                val centersToDisplay =
                    if (session?.literalCenter != null && !BuildConfig.SHOW_ALL_CENTERS_MAP) {
                        ensignCentersList.filter { it.literalCenter == session.literalCenter }
                    } else {
                        ensignCentersList
                    }

                // Looked up in the unfiltered list, so it is found even when every center is
                // displayed.
                val mainPlacemark =
                    ensignCentersList.firstOrNull { it.literalCenter == session?.literalCenter }

                state.postValue(
                    UIMaps.CentersLoaded(
                        centersToDisplay,
                        mainPlacemark
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
                state.postValue(UIMaps.Error(e))
            }
        }
    }

    private suspend fun getCenters(
        session: Session?,
        literalCompany: String?
    ): List<Center> {
        // Without a session or a non-empty company, all centers are fetched.
        return if (session == null || literalCompany.isNullOrEmpty()) {
            centerService.getCenters()
        } else {
            centerService.getCentersByCompany(
                literalCompany,
                true
            )
        }
    }
}
