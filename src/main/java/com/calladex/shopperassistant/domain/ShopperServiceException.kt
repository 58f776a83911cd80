/*
 * Exception carrying an EfcError, an optional code and an optional wrapped exception.
 */
package com.calladex.shopperassistant.domain

import com.calladex.shopperassistant.domain.model.EfcError

open class ShopperServiceException(val error: EfcError, val code: String?, message: String?, val exception: Exception? = null) : Exception(message)
