/*
 * Declares endpoints under the public base path, which RemoteService serves without token or
 * language interceptors.
 */
package com.calladex.shopperassistant.data.repository.remote

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface PublicShopperAssistantService {

    /**
     * encoded = true inserts doc without escaping, so a value with slashes spans several path
     * segments.
     */
    @Headers("Content-Type:application/pdf","Accept:text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
    @GET("document/documents/{doc}")
    suspend fun getFolleto(@Path("doc", encoded = true) doc: String): Response<ResponseBody>

    @GET("auth")
    suspend fun auth(@Header("appId") appId: String): Response<String>

}
