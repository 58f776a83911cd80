/*
 * Binds the CouponService interface to a CouponRepository, so any request for CouponService
 * receives this implementation with its three dependencies resolved from the scope.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.CouponRepository
import com.calladex.shopperassistant.domain.service.CouponService
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CouponServiceDefinition : Function2<Scope, DefinitionParameters, CouponService> {
    /**
     * The explicit return type exposes only the interface.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CouponService = CouponRepository(
        couponLocalSource = scope.get(),
        shopperAssistantService = scope.get(),
        languageManager = scope.get()
    )
}
