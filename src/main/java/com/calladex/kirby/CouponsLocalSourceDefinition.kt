/*
 * Supplies Koin with the coupon local source, bound to the CouponsLocalSource interface and backed
 * by CouponMemoryLocalSource.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.data.repository.local.CouponMemoryLocalSource
import com.calladex.shopperassistant.domain.service.sources.CouponsLocalSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CouponsLocalSourceDefinition : Function2<Scope, DefinitionParameters, CouponsLocalSource> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) : CouponsLocalSource {
        // Needs nothing from the scope, and each invoke builds a separate instance.
        return CouponMemoryLocalSource()
    }
}
