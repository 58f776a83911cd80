/*
 * Builds an AddProductCart for Koin. It resolves the cart, product and account services from the
 * given scope and passes them in the constructor's positional order.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.usecase.product.AddProductCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Implements Function2 of scope and parameters, so this object can itself be handed to Koin as a
 * definition.
 */
object AddProductCartFactory: Function2<Scope, DefinitionParameters, AddProductCart> {

    /**
     * The fourth argument is always false, and p2 is never read, so nothing supplied at injection
     * time can change it.
     */
    override fun invoke(p1: Scope, p2: DefinitionParameters) =
        AddProductCart(
            p1.get(CartService::class, null, null),
            p1.get(ProductService::class, null, null),
            p1.get(AccountService::class, null, null),
            false,
        )
}
