/*
 * Builds the shopping-cart view model from fifteen dependencies resolved from the Koin scope,
 * including use cases that CreateNewCartDefinition, GetProductDetailDefinition and
 * SetQuantityProductCartDefinition can build.
 */
package com.calladex.kirby

import com.torvevel.common.view.cart.ShoppingCartViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ShoppingCartViewModelDefinition :
    Function2<Scope, DefinitionParameters, ShoppingCartViewModel> {
    /**
     * Each scope.get() call fails at creation if no binding exists for that parameter's type, so
     * all fifteen must be resolvable.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ShoppingCartViewModel(
        productsInCart = scope.get(),
        removeProductCart = scope.get(),
        addProductCart = scope.get(),
        setCommentProductCart = scope.get(),
        setRealWeightProductCart = scope.get(),
        setObservationCart = scope.get(),
        checkProductCart = scope.get(),
        createNewCart = scope.get(),
        getCategoryProduct = scope.get(),
        setQuantityProductCart = scope.get(),
        centerService = scope.get(),
        getProductDetail = scope.get(),
        accountService = scope.get(),
        productService = scope.get(),
        cartService = scope.get()
    )
}
