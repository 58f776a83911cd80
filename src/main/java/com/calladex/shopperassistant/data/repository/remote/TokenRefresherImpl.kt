/*
 * Obtains a token string for the app id from the auth service, derives a key from it with
 * ApiKeyGenerator and saves that key in application storage, where getToken reads it back.
 */
package com.calladex.shopperassistant.data.repository.remote

import android.util.Log
import com.calladex.shopperassistant.data.utils.integrationlayer.ApiKeyGenerator
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TokenRefresherImpl(
    private val authService: PublicShopperAssistantService,
    private val applicationStorage: ApplicationStorage,
    private val appId: String,
) : TokenRefresher {
    val mutex = Mutex()

    private val TOKEN: String = "TOKEN"

    val TAG: String = TokenRefresherImpl::class.java.canonicalName

    override fun getToken(): String? {
        // An empty string is the default when nothing is stored yet.
        return applicationStorage.getValue(TOKEN, "")
    }

    override suspend fun refreshToken(refreshTokenInterceptor: RefreshTokenInterceptor) {
        // Only one refresh runs at a time
        mutex.withLock {
            val response = authService.auth(appId)
            if (!response.isSuccessful) {
                // Copies the request, protocol, code, message, headers and error body into a plain
                // okhttp3 Response on the interceptor, since the exception thrown next carries no
                // details.
                refreshTokenInterceptor.tokenErrorResponse = (
                    okhttp3.Response.Builder()
                        .request(response.raw().request())
                        .protocol(response.raw().protocol())
                        .code(response.code())
                        .message(response.message())
                        .headers(response.headers())
                        .body(response.errorBody())
                        .build())
                throw Exception()
            }
            val tokenString: String? = response.body()

            Log.i(TAG, "Got token from server")
            val generatedToken: String =
                ApiKeyGenerator.generateApiKey(appId, tokenString)
            Log.i(TAG, "Generated token")

            // This is saved only after both steps succeed, so a failed refresh leaves the earlier
            // value for getToken.
            applicationStorage.setValue(TOKEN, generatedToken)
        }
    }
}
