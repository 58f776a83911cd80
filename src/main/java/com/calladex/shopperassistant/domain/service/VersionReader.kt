/*
 * getVersion may throw PackageManager.NameNotFoundException, which is declared so that Java
 * callers see it.
 */
package com.calladex.shopperassistant.domain.service

import android.content.pm.PackageManager

interface VersionReader {

    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersion():String
}
