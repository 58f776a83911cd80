/*
 * Hosts the shopping lists screen: it inflates the layout, passes the toolbar to the delegated
 * ToolbarActivity implementation, and treats the toolbar's home button as back navigation.
 */
package com.calladex.kirby.view.shoppingList

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class ShoppingListsActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_lists_activity)
        // Has to come after setContentView, because findViewById needs the inflated layout.
        initialize(this, findViewById<Toolbar>(R.id.actionToolbar))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Returning true consumes the home click so that the superclass does not handle it
                // again.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
