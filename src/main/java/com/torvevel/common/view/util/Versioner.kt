/*
 * Gives the installed app's version name by reading this application's own package info from the
 * package manager.
 */
package com.torvevel.common.view.util

import android.app.Application
import com.calladex.shopperassistant.domain.service.VersionReader

class Versioner(val application: Application) : VersionReader {

    override fun getVersion(): String {
        val pInfo = application.packageManager.getPackageInfo(application.packageName, 0)
        return pInfo.versionName
    }
}
