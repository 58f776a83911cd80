/*
 * Wires the HomeViewModel with seven dependencies from the Koin scope. These mix services
 * (account, center, FolletoService, product, recipe) with the GetAllCompanyCoupons and GetAllDraw
 * use cases.
 */
package com.calladex.kirby

import com.calladex.kirby.view.main.HomeViewModel
import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.FolletoService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.RecipeService
import com.calladex.shopperassistant.domain.usecase.coupons.GetAllCompanyCoupons
import com.calladex.shopperassistant.domain.usecase.draw.GetAllDraw
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HomeViewModelFactory: Function2<Scope, DefinitionParameters, HomeViewModel> {

    /**
     * This positional list interleaves services and use cases, so any reordering of
     * HomeViewModel's constructor parameters must be matched here. The definition parameters are
     * never read.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        HomeViewModel(
            p1.get(AccountService::class, null, null),
            p1.get(CenterService::class, null, null),
            p1.get(FolletoService::class, null, null),
            p1.get(ProductService::class, null, null),
            p1.get(GetAllCompanyCoupons::class, null, null),
            p1.get(RecipeService::class, null, null),
            p1.get(GetAllDraw::class, null, null),
        )
}
