/*
 * Changes the app language: sets the locale, writes it to the user's account unless the params
 * mark a user-center call, then clears locally cached products and resets the folleto, recipe,
 * draw and coupon services. The first three services are nullable, so any that are absent are
 * skipped.
 */
package com.calladex.shopperassistant.domain.usecase

import com.calladex.shopperassistant.domain.service.AccountService
import com.calladex.shopperassistant.domain.service.CouponService
import com.calladex.shopperassistant.domain.service.DrawService
import com.calladex.shopperassistant.domain.service.FolletoService
import com.calladex.shopperassistant.domain.service.LanguageManager
import com.calladex.shopperassistant.domain.service.ProductService
import com.calladex.shopperassistant.domain.service.RecipeService

class ChangeLanguage(
    private val folletoService: FolletoService?,
    private val recipeService: RecipeService?,
    private val drawService: DrawService?,
    private val couponService: CouponService,
    private val language: LanguageManager,
    private val products: ProductService,
    private val accountService: AccountService
) : UseCase<ChangeLanguageParams, Unit> {
    override suspend fun execute(param: ChangeLanguageParams) {
        // This runs first because the account update below reads the locale back from the manager
        // instead of using param.lang.
        language.setLocale(param.lang)
        if (!param.isUserCenter) {
            val session = accountService.getSession()

            // A missing session or CID throws after the locale is already set, so none of the
            // reset steps below run.
            val idSession = session?.literalCID ?: throw Exception("Session is not set")
            accountService.updateUser(
                idSession,
                lang = language.getLocale()
            )
        }
        //borramos de la caché local los productos
        products.resetLocal()
        //actualizamos folletos y recetas
        folletoService?.reset()
        recipeService?.reset()
        drawService?.reset()
        couponService.reset()
    }


}
