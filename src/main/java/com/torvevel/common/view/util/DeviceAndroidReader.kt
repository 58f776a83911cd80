/*
 * Reports device and app details through the DeviceReader interface, using Android build constants
 * and the version name given at construction, and fetches a push token from Firebase. The token
 * fetch wraps Firebase's callback-based task in a suspending call.
 */
package com.torvevel.common.view.util

import android.os.Build
import com.calladex.shopperassistant.domain.service.DeviceReader
import com.google.firebase.iid.FirebaseInstanceId
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DeviceAndroidReader(val versionName: String) :  DeviceReader {

    override suspend fun getPushToken(): String? = getFirebaseToken()

    private suspend fun getFirebaseToken(): String? {
        // Suspends until the completion listener fires, then resumes once with the token on
        // success or null on failure, so callers get null rather than an exception when the fetch
        // fails.
        return suspendCoroutine { cont ->
            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            cont.resume(task.result?.token)
                        } else {
                            cont.resume(null)
                        }
                    }
        }
    }

    override fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    override fun getAppVersion(): String {
        return versionName
    }

    override fun getModelDevice(): String {
        return Build.MODEL
    }

    override fun getVersionOS(): String {
        return Build.VERSION.RELEASE
    }

    override fun getPlatform(): String {
        return "Android"
    }

}
