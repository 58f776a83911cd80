/*
 * Builds the GetAllCarts use case from four services resolved from the Koin scope: cart, account,
 * chat and center.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.cart.GetAllCarts
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetAllCartsFactory: Function2<Scope, DefinitionParameters, GetAllCarts> {

    /**
     * Each get passes a null qualifier and null parameters, so the default definition of each
     * service type is used. If any one of the four types is not registered, the lookup fails and
     * no GetAllCarts is built.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        GetAllCarts(
            p1.get(CartService::class, null, null),
            p1.get(AccountService::class, null, null),
            p1.get(ChatService::class, null, null),
            p1.get(CenterService::class, null, null),
        )
}
