/*
 * Hosts the cart list screen: it inflates the layout, sets up the action toolbar through the
 * delegated toolbar helper, and copies an optional cart number from the launching intent into the
 * view model so a later getOrders call can open that cart.
 */
package com.torvevel.common.view.cart.list

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.torvevel.common.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CartListActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    private val orderViewModel: CartsClientViewModel by lazy {
        getViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.cart_list_activity)

        val toolbar: Toolbar = findViewById(R.id.actionToolbar)
        initialize(this, toolbar)

        // The key check matters because Bundle.getLong returns 0 for a missing key, so without it
        // cartId would become 0 instead of staying null and getOrders would look for cart number
        // 0.
        if (intent?.extras?.keySet()?.contains("cartId") == true) {
            orderViewModel.cartId = intent?.extras?.getLong("cartId")
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else
            super.onOptionsItemSelected(item)
    }
}
