/*
 * Gives the interceptors the current API token and refreshes it on demand.
 */
package com.calladex.shopperassistant.data.repository.remote

interface TokenRefresher {
    fun getToken(): String?
    suspend fun refreshToken(refreshTokenInterceptor: RefreshTokenInterceptor)
}
