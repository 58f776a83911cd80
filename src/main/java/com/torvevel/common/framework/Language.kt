/*
 * Stores the chosen app language in ApplicationStorage under one fixed key and serves it through
 * LanguageManager. Only codes in languagesAvailable can be stored. getLocale reads the key, and
 * when the value is null or empty it writes and returns DEFAULT_LANG_KEY. The companion's
 * updateResources is separate from storage: it applies a language to a Context through Lingver.
 */
package com.torvevel.common.framework

import android.content.Context
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.yariksoffice.lingver.Lingver
import java.util.Locale

class Language(
    val storage: ApplicationStorage,
    val context: Context,
): LanguageManager {

    val languagesAvailable = listOf("ca", "es")
    val LANG_KEY = "LANG"

    companion object {
        fun updateResources(context: Context, language: String): Context {
            val locale = Locale(language)
            try {
                // Any Lingver failure is printed and swallowed, and the same context is returned
                // either way.
                Lingver.getInstance().setLocale(context, locale)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return context
        }
    }

    // Falls back to (and stores) the default language when none is saved
    override fun getLocale():String {
        val locale = storage.getValue(LANG_KEY, DEFAULT_LANG_KEY)
        if (locale.isNullOrEmpty()) {
            setLocale(DEFAULT_LANG_KEY)
            return DEFAULT_LANG_KEY
        }
        return locale
    }

    /**
     * The server receives the same code as the app uses.
     */
    override fun getLocaleForServer(): String = getLocale()

    override fun getAvailableLanguages(): List<String> = languagesAvailable

    override fun setLocale(lang: String) {
        // Unlisted codes are silently dropped, so setLocale("fr") leaves the stored value
        // unchanged.
        if(languagesAvailable.contains(lang)) {
            storage.setValue(LANG_KEY, lang)
        }
    }
}
