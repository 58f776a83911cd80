package com.calladex.shopperassistant.domain.service

interface LanguageManager {

    fun getAvailableLanguages(): List<String>

    /**
     * Locale values are nullable both ways; setLocale also accepts null.
     */
    fun getLocale(): String?

    fun setLocale(lang: String?)

    fun getLocaleForServer(): String?
}
