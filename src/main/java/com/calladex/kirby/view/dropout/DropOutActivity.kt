/*
 * Hosts the drop-out screen: it sets the layout, hands the toolbar to the ToolbarActivity
 * delegate, and places a DropOutFragment in the fragment container.
 */
package com.calladex.kirby.view.dropout

import android.os.Bundle
import android.view.MenuItem
import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class DropOutActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.drop_out_activity)
        initialize(this, findViewById(R.id.actionToolbar))
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so replacing it again would discard that instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, DropOutFragment.newInstance())
                .commitNow()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }
}
