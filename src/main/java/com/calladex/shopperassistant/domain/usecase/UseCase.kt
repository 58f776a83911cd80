/*
 * Contract that every use case implements: a suspend execute that maps a parameter R to a result
 * T, declared to throw service, cart-inconsistency or IO exceptions.
 */
package com.calladex.shopperassistant.domain.usecase

import com.calladex.shopperassistant.domain.ShopperServiceException
import com.calladex.shopperassistant.domain.usecase.product.InconsistencyCartException

import java.io.IOException

interface UseCase<R, T> {
    @Throws(ShopperServiceException::class, InconsistencyCartException::class, IOException::class)
    suspend fun execute(param: R): T
}
