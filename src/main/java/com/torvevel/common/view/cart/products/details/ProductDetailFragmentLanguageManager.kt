/*
 * Supplies a LanguageManager on demand as a zero-argument function, resolving it from Koin's root
 * scope.
 */
package com.torvevel.common.view.cart.products.details

import android.content.ComponentCallbacks

import com.calladex.shopperassistant.domain.service.LanguageManager

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

// Resolves the LanguageManager from the root Koin scope
class ProductDetailFragmentLanguageManager(private val callbacks: ComponentCallbacks,
private val qualifier: Qualifier?,
private val function: (() -> DefinitionParameters)?) : kotlin.jvm.functions.Function0<LanguageManager> {
override fun invoke(): LanguageManager {
// The qualifier and parameter supplier pass through unchanged, choosing among the LanguageManager
// definitions registered in the root scope.
return callbacks.getKoin()._scopeRegistry.rootScope.get(LanguageManager::class, qualifier, function)
}
}
