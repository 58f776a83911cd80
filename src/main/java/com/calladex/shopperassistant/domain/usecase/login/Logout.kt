/*
 * Ends a user session: the account is logged out first, then locally held cart and product data
 * and application storage are reset, followed by any of the four optional services that were
 * supplied.
 */
package com.calladex.shopperassistant.domain.usecase.login

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.ApplicationStorage
import com.calladex.shopperassistant.domain.service.CartService
import com.calladex.shopperassistant.domain.service.CenterService
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.service.FolletoService
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.RecipeService
import com.calladex.shopperassistant.domain.usecase.UseCase

/**
 * The four optional services default to null, so this use case can be built with only the account,
 * cart, product and storage dependencies.
 */
class Logout(
    private val accountService: AccountService,
    private val cartService: CartService,
    private val productService: ProductService,
    private val applicationStorage: ApplicationStorage,
    private val drawService: DrawService? = null,
    private val recipeService: RecipeService? = null,
    private val folletoService: FolletoService? = null,
    private val centerService: CenterService? = null
) : UseCase<Void?, Unit> {

    override suspend fun execute(param: Void?) {
        accountService.logout()
        cartService.resetLocal()
        productService.resetLocal()
        applicationStorage.reset()
        // Safe calls skip any optional service left null.
        drawService?.reset()
        recipeService?.reset()
        folletoService?.reset()
        centerService?.reset()
    }
}
