/*
 * Builds GetAllCompanyCoupons from an account service and a coupon service;
 * CouponServiceDefinition can supply the latter as a CouponRepository.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.coupons.GetAllCompanyCoupons
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GetAllCompanyCouponsDefinition : Function2<Scope, DefinitionParameters, GetAllCompanyCoupons> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = GetAllCompanyCoupons(
        accountService = scope.get(),
        couponService = scope.get()
    )
}
