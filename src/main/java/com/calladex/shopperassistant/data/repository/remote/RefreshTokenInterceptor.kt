package com.calladex.shopperassistant.data.repository.remote

import android.util.Log

import java.io.IOException

import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.Response

class RefreshTokenInterceptor constructor(val tokenrefreshser: TokenRefresher) : Interceptor {

    var tokenErrorResponse: Response? = null

    val TAG = RefreshTokenInterceptor::class.java.canonicalName

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

            var response = chain.proceed(chain.request())
            val request = chain.request()

            // unauthorized
            if (response.code() == 401 || response.code() == 403) {


                    try {
                        runBlocking {
                            tokenrefreshser.refreshToken(this@RefreshTokenInterceptor)
                        }


                    var token = tokenrefreshser.getToken()

                    Log.i(TAG,"Request with refreshed token")

                    val headers = request.headers()
                    // The 401/403 response is closed first: OkHttp refuses a new request while it is open.
                    response.close()
                    // header() replaces the APIKEY added earlier rather than adding a second one.
                    response = chain.proceed(
                        request.newBuilder().headers(headers).header(
                            "APIKEY",
                            token
                        ).method(request.method(),request.body()).build()
                    )
                } catch (e: Exception) {
                    // Any failure during refresh or retry returns tokenErrorResponse; when the auth
                    // call itself failed without a response, the failure is rethrown as IOException.
                    response.close()
                    response = tokenErrorResponse ?: throw IOException(e)
                }

            }

        return response

    }

}
