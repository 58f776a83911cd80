/*
 * Shopping cart screen. It inflates its layout, sets up the toolbar through the delegated
 * ToolbarActivity implementation, and copies the launch extras into the Koin-provided
 * ShoppingCartViewModel.
 */
package com.torvevel.common.view.cart

import android.os.Bundle
import android.view.MenuItem
import com.torvevel.common.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class ShoppingCartActivity: ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {
    val viewmodel: ShoppingCartViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_cart_activity)
        initialize(this, findViewById(R.id.toolbar))
        // Without extras, the view model keeps its current values. Missing keys fall back to -1 or
        // false.
        intent.extras?.apply {
            viewmodel.cartId = getLong("cartId", -1)
            viewmodel.historic = getBoolean ("historic", false)
            viewmodel.clientMode = getBoolean ("clientMode", false)
            viewmodel.shopping = getBoolean("shopping", false)
            // This runs whenever extras are read, including when the activity is recreated.
            viewmodel.initialized = false
        }
    }

    /**
     * The toolbar home button behaves like back.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when(item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }
}
