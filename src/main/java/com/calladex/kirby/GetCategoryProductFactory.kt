/*
 * Koin definition that builds GetCategoryProduct from a single dependency resolved in the scope
 * and ignores any definition parameters passed in.
 */
package com.calladex.kirby

import com.calladex.shopperassistant.domain.usecase.product.GetCategoryProduct
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GetCategoryProductFactory: (Scope, DefinitionParameters) -> GetCategoryProduct {

    override fun invoke(scope: Scope, param: DefinitionParameters): GetCategoryProduct {
        return GetCategoryProduct(scope.get())
    }
}
