/*
 * Sends the server locale from LanguageManager as an Accept-Language header on every request, then
 * passes the rewritten request down the chain.
 */
package com.calladex.shopperassistant.data.repository.remote

import com.calladex.shopperassistant.domain.service.LanguageManager

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

class LanguageHeaderInterceptor(val languageManager: LanguageManager) : Interceptor {

    val TAG = LanguageHeaderInterceptor::class.java.canonicalName

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val languageServer = languageManager.getLocaleForServer()

        val request: Request
        // Only GET requests also get the locale as a lang query parameter; other methods keep
        // their URL unchanged.
        if (chain.request().method() == "GET") {
            val url = chain.request().url().newBuilder().addQueryParameter("lang", languageServer)
                .build()
            request = chain.request().newBuilder().addHeader(
                "Accept-Language", languageServer
            ).url(url).build()
        } else request =  chain.request().newBuilder().addHeader(
            "Accept-Language", languageServer
        ).build()

        val response = chain.proceed(request)
        return response
    }

    /**
     * Writes a request body into an okio Buffer and reads it back as UTF-8. A null body gives an
     * empty string, and an IOException gives a fixed message instead of propagating.
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            request?.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            "did not work"
        }
    }
}
