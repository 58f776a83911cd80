/*
 * Hosts the new-cart screen. It inflates the layout and passes the action toolbar to initialize,
 * which ToolbarActivityImpl supplies through delegation.
 */
package com.torvevel.common.view.newcart

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.torvevel.common.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class NewCartActivity(): ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.new_cart_activity)


        initialize(this, findViewById(R.id.actionToolbar))

    }

    /**
     * The toolbar's home button acts like the back button and consumes the event. Other items go
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else ->  super.onOptionsItemSelected(item)
        }
    }
}
