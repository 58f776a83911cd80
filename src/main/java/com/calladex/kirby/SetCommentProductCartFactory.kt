/*
 * Koin definition that builds SetCommentProductCart from two dependencies resolved in the scope by
 * constructor parameter type, ignoring the definition parameters.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.SetCommentProductCart
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SetCommentProductCartFactory: (Scope, DefinitionParameters) -> SetCommentProductCart {

    override fun invoke(scope: Scope, param: DefinitionParameters): SetCommentProductCart {
        return SetCommentProductCart(scope.get(), scope.get())
    }
}
