/*
 * Builds a CouponsViewModel from the scope's GetAllCompanyCoupons use case and AccountService.
 * Both lookups pass a null qualifier, so they resolve the unqualified definition of each type.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.usecase.coupons.GetAllCompanyCoupons
import com.torvevel.common.view.coupons.CouponsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object CouponsViewModelFactory: Function2<Scope, DefinitionParameters, CouponsViewModel> {

    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        CouponsViewModel(
            p1.get(GetAllCompanyCoupons::class, null, null),
            p1.get(AccountService::class, null, null),
        )
}
