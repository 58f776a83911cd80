/*
 * Builds Retrofit services for the private and public API paths. The private OkHttp client adds
 * logging, the APIKEY header, a token refresh and retry on 401 or 403, language headers and an
 * optional extra interceptor. The public client has only logging and timeouts. getService also
 * stores the root URL in ShopperAssistantService.rootUrl, so that value is only set after
 * getService has run.
 */
package com.calladex.shopperassistant.data.repository.remote

import com.calladex.shopperassistant.domain.service.LanguageManager
import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RemoteService(private val url: String, private val versionApi: String) {

    /**
     * Timeout in seconds, used for connect, read and write on both clients.
     */
    val TIMEOUT = 60.toLong()

    fun getService(tokenrefresher: TokenRefresher, languageManager: LanguageManager, companyInterceptor: Interceptor? = null): ShopperAssistantService {

        val client = okHttpClient(tokenrefresher, languageManager, companyInterceptor)
        // JSON dates on the private service use this pattern, while the public service uses Gson's
        // defaults.
        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:sssZ").create()
        // url and versionApi are joined with no separator, so any slash must already be in them;
        // for example, url "X/" and versionApi "v2" give the base "X/v2/private/".
        val service = Retrofit.Builder()
            .baseUrl("$url${versionApi}/private/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ShopperAssistantService::class.java)
        ShopperAssistantService.rootUrl = "${url}${versionApi}"
        return service

    }

    private fun okHttpClient(tokenrefreshser: TokenRefresher, languageManager: LanguageManager, companyInterceptor: Interceptor?): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        // Application interceptors run in the order they are added. The logger sees each request
        // before the APIKEY and language headers are added. Because RefreshTokenInterceptor comes
        // before LanguageHeaderInterceptor, its retried request passes through the language and
        // company interceptors again.
        val builder = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(AuthTokenInterceptor(tokenrefreshser))
            .addInterceptor(RefreshTokenInterceptor(tokenrefreshser))
            .addInterceptor(LanguageHeaderInterceptor(languageManager))
        // Added last, the extra interceptor sees the headers set by the interceptors above.
        if (companyInterceptor != null) builder.addInterceptor(companyInterceptor)
        return builder.build()
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit instance.
     */
    fun getPublicService(): PublicShopperAssistantService {

        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        val client = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .build()
        val service = Retrofit.Builder()
            .baseUrl("${url}${versionApi}/public/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PublicShopperAssistantService::class.java)
        return service
    }

}
