/*
 * Exposes settings to a screen: it reads and changes the locale through LanguageManager, tells
 * AccountService about a language change when a session exists, and saves or reads the chat and
 * phone contact flags.
 */
package com.calladex.kirby.view.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.LanguageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsViewModel(private val languageManager: LanguageManager, private val accountService: AccountService) : ViewModel() {

    fun getLanguages(): List<String> {
        return emptyList()
    }

    fun getLanguage(): String {
        return languageManager.getLocale()
    }

    /**
     * The locale is set locally first, so the change applies even when no one is logged in or the
     * background update fails.
     */
    fun changeLanguage(lang: String) {
        languageManager.setLocale(lang)
        viewModelScope.launch(Dispatchers.IO){
            if (isUserLogged()) {
                // Runs on the IO dispatcher and passes the session's literalCID to updateLang, not
                // the chosen language string.
                accountService.updateLang(accountService.getSession()!!.literalCID!!)
            }
        }
    }

    /**
     * Logged in means only that getSession returns a non-null session.
     */
    fun isUserLogged(): Boolean {
        return accountService.getSession() != null
    }

    fun onContactMethodsChanged(chat: Boolean, phone: Boolean) {
        accountService.saveContactMethods(chat, phone)
    }

    /**
     * The first value is the chat flag and the second is phone, in the same order
     * onContactMethodsChanged saves them.
     */
    fun getContactMethods(): Pair<Boolean,Boolean> {
        return accountService.getContactMethods()
    }

}
