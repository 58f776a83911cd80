@file:JvmName("EfcErrorKt")

package com.calladex.shopperassistant.domain.model

import com.calladex.shopperassistant.domain.ShopperServiceException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Always yields an EfcError.Default, never Login or Draw.
 */
fun getErrorType(e: Exception): EfcError =
    if ((e is SocketTimeoutException || e is UnknownHostException || e is ConnectException))
        EfcError.Default(DefaultError.NETWORK_ERROR)
    else if (e is ShopperServiceException)
        EfcError.Default(DefaultError.SPECIFIC_ERROR)
    else
        EfcError.Default(DefaultError.UNKNOWN_ERROR)

/**
 * The same mapping, called on the exception as most callers do. The JVM name keeps it apart from
 * the function above, which compiles to the same signature.
 */
@JvmName("getErrorTypeExt")
fun Exception.getErrorType(): EfcError = getErrorType(this)
