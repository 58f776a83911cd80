package com.torvevel.common.view.cart.products.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

import com.torvevel.common.view.cart.ShoppingCartViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

// Resolves the ShoppingCartViewModel shared with the hosting activity
class ProductDetailFragmentCartViewModel(private val fragment: Fragment,
private val qualifier: Qualifier?,
private val from: () -> ViewModelStoreOwner,
private val parameters: (() -> DefinitionParameters)?) : kotlin.jvm.functions.Function0<ShoppingCartViewModel> {
override fun invoke(): ShoppingCartViewModel {
// Scoped to the hosting activity (Koin 2.1 always shares with it): the same qualifier gives one
// shared instance, outliving this fragment.
return fragment.getSharedViewModel(ShoppingCartViewModel::class, qualifier, parameters)
}
}
