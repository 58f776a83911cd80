/*
 * Lists the available languages, and reads and sets the app and server locale.
 */
package com.calladex.shopperassistant.domain.service

interface LanguageManager {

    fun getAvailableLanguages(): List<String>

    fun getLocale(): String

    fun setLocale(lang: String)

    /**
     * Unlike getLocale, this result can be null.
     */
    fun getLocaleForServer(): String?
}
