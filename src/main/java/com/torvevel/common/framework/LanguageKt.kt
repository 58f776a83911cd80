/*
 * Default language code that getLocale stores and returns when nothing is saved.
 */
@file:JvmName("LanguageKt")

package com.torvevel.common.framework

const val DEFAULT_LANG_KEY: String = "es"
