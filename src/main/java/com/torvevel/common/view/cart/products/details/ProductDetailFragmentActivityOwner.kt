package com.torvevel.common.view.cart.products.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

// Uses the hosting activity as the owner of shared view models
class ProductDetailFragmentActivityOwner(private val fragment: Fragment) : kotlin.jvm.functions.Function0<ViewModelStoreOwner> {
override fun invoke(): ViewModelStoreOwner {
// Call only while the fragment is attached; a null activity makes this cast throw.
return fragment.getActivity() as ViewModelStoreOwner
}
}
