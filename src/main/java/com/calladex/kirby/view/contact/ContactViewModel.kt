/*
 * Loads the shopper's center for the contact screen and publishes the outcome as UIContact values
 * in state. getProfileCenter works on the IO dispatcher. It posts Loading first, then one of
 * these: ProfileNotLogged without a session, ProfileLogged with the first center, or Error if any
 * call throws.
 */
package com.calladex.kirby.view.contact

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactViewModel(
        private val accountService: AccountService,
        private val centerService: CenterService
) : ViewModel() {

    val state = MutableLiveData<UIContact>()

    fun getProfileCenter() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                state.postValue(UIContact.Loading)
                try {
                    val session = accountService.getSession()
                    if (session == null) {
                        state.postValue(UIContact.ProfileNotLogged())
                        return@withContext
                    }
                    // firstOrNull yields null for an empty list, and the fragment shows fallback
                    // contacts for a null center.
                    val center = centerService.getCenters(session.literalCenter).firstOrNull()
                    state.postValue(UIContact.ProfileLogged(center))
                } catch (exception: Exception) {
                    state.postValue(UIContact.Error(exception.message, exception))
                }
            }
        }
    }

}
