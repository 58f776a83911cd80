/*
 * Builds a CartDetailViewModel from the Koin scope it is given, resolving four services and the
 * cart-with-coupons use case there. The object is itself the two-argument function Koin calls with
 * a scope and definition parameters, and each call returns a new view model.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.ChatService
import com.calladex.shopperassistant.domain.usecase.cart.GetCartWithDetailedProductClientCoupons
import com.torvevel.common.view.cart.detail.CartDetailViewModel

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CartDetailViewModelFactory : Lambda<CartDetailViewModel>(2), Function2<Scope, DefinitionParameters, CartDetailViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CartDetailViewModel {
        // The last constructor argument is a fixed false, so every instance built here gets the
        // same value.
        return CartDetailViewModel(
            scope.get<CenterService>(),
            scope.get<CartService>(),
            scope.get<ChatService>(),
            scope.get<AccountService>(),
            scope.get<GetCartWithDetailedProductClientCoupons>(),
            false
        )
    }
}
