/*
 * Provides string key-value storage with a caller-supplied default and a full reset.
 */
package com.calladex.shopperassistant.domain.service

interface ApplicationStorage {

    fun setValue(key: String, value: String)

    /**
     * Always returns a non-null String, falling back to defaultValue.
     */
    fun getValue(key: String, defaultValue: String): String

    fun reset()
}
