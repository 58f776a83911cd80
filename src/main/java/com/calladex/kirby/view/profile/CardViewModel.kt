/*
 * Loads the signed-in user's profile for the card screen and also handles language change and
 * logout, reporting each through one LiveData of UICard states. getProfileCenter stops with Error
 * unless the session has a non-empty literal CID and password. When both are present, it fetches
 * the centers and flattens the session fields into a ProfileClient. onChangeLanguage and onLogout
 * each post Loading, run their use case, then post LanguageChange or LoggedOut.
 */
package com.calladex.kirby.view.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.usecase.ChangeLanguage
import com.calladex.shopperassistant.domain.usecase.ChangeLanguageParams
import com.calladex.shopperassistant.domain.usecase.login.Logout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardViewModel(
    private val accountService: AccountService,
    private val centerService: CenterService,
    private val languageManager: LanguageManager,
    private val changeLanguage: ChangeLanguage,
    private val logout: Logout
) : ViewModel() {

    /**
     * The mutable holder stays private so only this view model posts, while views observe the
     * read-only state.
     */
    private val _state = MutableLiveData<UICard>()
    val state: LiveData<UICard> = _state

    /**
     * The locale is read again from the language manager on every access.
     */
    val language: String
        get() = languageManager.getLocale()

    fun getProfileCenter() {
        viewModelScope.launch {
            try {
                _state.postValue(UICard.Loading)
                val session = accountService.getSession()
                // A missing session, a null or empty literal CID, or a null or empty password all
                // end in the same Error, with no hint of which check failed.
                if (session == null) {
                    _state.postValue(UICard.Error)
                } else {
                    val literalCID = session.literalCID
                    if (literalCID == null || literalCID.isEmpty()) {
                        _state.postValue(UICard.Error)
                        return@launch
                    }
                    val password = session.password
                    if (password == null || password.isEmpty()) {
                        _state.postValue(UICard.Error)
                        return@launch
                    }
                    // Centers are fetched only after the session checks pass.
                    val centers = centerService.getCenters()
                    val name = session.name
                    val surname = session.surname
                    val email = session.email
                    val phone = session.phone
                    val dni = session.dni
                    val genre = session.genre
                    val birthDate = session.birthday
                    // Only addressNumber falls back to empty; for example, "Main St" with number 5
                    // gives "Main St 5", and with a null number gives "Main St " with a trailing
                    // space.
                    val address = "${session.address} ${session.addressNumber ?: ""}"
                    val zipCode = session.postalCode ?: ""
                    val city = session.city ?: ""
                    val country = session.country ?: ""
                    val profileCenter = session.literalCenter ?: ""
                    // Prefers the first card number exactly 13 characters long, otherwise the
                    // first entry; for example, ["12", "1234567890123"] picks the second, ["12",
                    // "34"] picks "12", and an empty list or null cardNumber gives null.
                    val card = session.cardNumber?.let {
                        it.firstOrNull { card -> card.length == 13 } ?: it.firstOrNull()
                    }
                    _state.postValue(
                        UICard.ProfileClient(
                            name,
                            surname,
                            email,
                            phone,
                            dni,
                            genre,
                            birthDate,
                            address,
                            zipCode,
                            city,
                            country,
                            profileCenter,
                            centers,
                            card
                        )
                    )
                }

            } catch (e: Exception) {
                // Any exception, from reading the session or fetching centers, becomes the same
                // data-less Error.
                _state.postValue(UICard.Error)
            }
        }
    }

    fun onChangeLanguage(language: String){
        // Loading is posted before the coroutine starts, whereas onLogout posts it from inside its
        // coroutine.
        _state.postValue(UICard.Loading)
        viewModelScope.launch(Dispatchers.Main) {
            changeLanguage.execute(ChangeLanguageParams(language, false))
            // LanguageChange is posted only after execute returns.
            _state.postValue(UICard.LanguageChange)
        }
    }

    fun getLanguages(): List<String> = languageManager.getAvailableLanguages()

    fun onLogout(){
        viewModelScope.launch(Dispatchers.IO) {
            _state.postValue(UICard.Loading)
            // The use case is run with a null parameter, and LoggedOut follows once it returns.
            logout.execute(null)
            _state.postValue(UICard.LoggedOut)
        }
    }
}
