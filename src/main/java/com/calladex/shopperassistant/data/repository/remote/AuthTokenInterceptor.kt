/*
 * Adds an APIKEY header holding TokenRefresher's current token to every request before passing it
 * on.
 */
package com.calladex.shopperassistant.data.repository.remote

import android.util.Log

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class AuthTokenInterceptor constructor(val tokenRefresher: TokenRefresher) : Interceptor {
    private val TAG = AuthTokenInterceptor::class.java.canonicalName

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // The token is read again for each request, so a token replaced during a refresh applies
        // to later calls.
        val token = tokenRefresher.getToken()
        Log.d(TAG, "Adding interceptor: \"APIKEY\"")
        val response = chain.proceed(builder.addHeader("APIKEY", token.toString()).build())
        return response
    }

}
