/*
 * Tags each outgoing HTTP request with the signed-in account's company. On every call it reads the
 * session from AccountService, which Koin injects lazily on first use, and adds a "literalCompany"
 * header when the session has a company. Without a session or company the request goes out
 * unchanged.
 */
package com.calladex.kirby.framework.remote

import com.calladex.shopperassistant.domain.service.AccountService
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.KoinComponent
import org.koin.core.inject

class CompanyHeaderInterceptor : Interceptor, KoinComponent {

    val TAG = CompanyHeaderInterceptor::class.java.canonicalName

    val accountService: AccountService by inject()

    override fun intercept(chain: Interceptor.Chain): Response {

        val session = accountService.getSession()
        var request = chain.request()
        val url = chain.request().url()
        if(session != null) {
            val company = session.literalCompany
            if (company != null) {
                request = chain.request().newBuilder()
                    .addHeader("literalCompany", company)
                    .url(url.url())
                    .build()
            }
        }

        return chain.proceed(request)
    }

}
