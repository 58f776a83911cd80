/*
 * Lets Retrofit methods return the body type directly by running each call synchronously on the
 * calling thread. Methods declared to return retrofit2.Call are left to Retrofit's built-in
 * adapter.
 */
package com.calladex.shopperassistant.data.repository.remote

import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class SyncCallAdapterFactory : CallAdapter.Factory() {

    companion object {
        fun create(): CallAdapter.Factory {
            return SyncCallAdapterFactory()
        }
    }

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<Any, Any>? {
        // The check uses the type's string form, so a parameterized Call<...> also matches.
        return if (returnType.toString().contains("retrofit2.Call")) {
            null
        } else object : CallAdapter<Any, Any> {
            override fun responseType(): Type {
                return returnType
            }

            override fun adapt(call: Call<Any>): Any? {
                try {
                    // A non-2xx response gives a null body rather than an error, and thrown
                    // exceptions are rethrown wrapped in RuntimeException.
                    return call.execute().body()
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }

            }
        }
    }
}
