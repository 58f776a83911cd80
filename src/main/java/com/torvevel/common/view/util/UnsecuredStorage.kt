package com.torvevel.common.view.util

import android.app.Application
import android.content.Context
import com.calladex.shopperassistant.domain.service.ApplicationStorage

/**
 * ApplicationStorage on plain SharedPreferences (TOKEN, LANG, Ensign, centerImage); reset drops every value stored.
 */
class UnsecuredStorage(val application: Application) : ApplicationStorage {

    private val preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun setValue(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun getValue(key: String, defaultValue: String): String =
        preferences.getString(key, defaultValue) ?: defaultValue

    override fun reset() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "UnsecuredStorage"
    }
}
