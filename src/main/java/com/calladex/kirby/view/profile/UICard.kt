/*
 * Declares a closed set of profile screen states: loading, a filled profile with its center list
 * and chosen card number, error, logged out, a selected center change, and a language change.
 */
package com.calladex.kirby.view.profile

import com.calladex.shopperassistant.domain.model.Center

sealed class UICard {
    object Loading : UICard()

    class ProfileClient(
        val name: String?,
        val surname: String?,
        val email: String?,
        val phone: String?,
        val dni:String?,
        val genre: String?,
        val birthday: String?,
        val address: String?,
        val postalCode: String?,
        val city: String?,
        val country: String?,
        val center: String?,
        val centers: List<Center>,
        val cardNumber: String?,
    ) : UICard()

    object Error : UICard()
    object LoggedOut : UICard()
    class CenterChange(val center: Center) : UICard()

    object LanguageChange : UICard()
}
