/*
 * Creates GetCartWithDetailedProductsAndClient with CartService first and AccountService second,
 * both fetched from the Koin scope. Because p2 is ignored, nothing passed at injection time
 * affects the result.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductsAndClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetCartWithDetailedProductsAndClientFactory: Function2<Scope, DefinitionParameters, GetCartWithDetailedProductsAndClient> {

    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetCartWithDetailedProductsAndClient(
            p1.get(CartService::class, null, null),
            p1.get(AccountService::class, null, null),
        )
}
