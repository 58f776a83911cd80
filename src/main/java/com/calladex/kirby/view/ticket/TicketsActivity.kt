/*
 * Hosts the tickets layout and sets up its toolbar through the delegated ToolbarActivity
 * implementation; the toolbar's home button behaves like the system Back button.
 */
package com.calladex.kirby.view.ticket

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class TicketsActivity: ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tickets_activity)
        // Called after setContentView, because findViewById can only find the toolbar once the
        // layout has been inflated.
        initialize(this,
            findViewById<Toolbar>(R.id.actionToolbar)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
