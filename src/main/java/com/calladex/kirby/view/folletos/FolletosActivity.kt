/*
 * Hosts the folleto list screen: it inflates its layout, wires the toolbar through the delegated
 * ToolbarActivity, and places a FolletosFragment in the fragment container.
 */
package com.calladex.kirby.view.folletos

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.calladex.shopperassistant.client_app.view.contact.FolletosFragment
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class FolletosActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.folletos_activity)
        initialize(this, findViewById<Toolbar>(R.id.actionToolbar))

        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the existing fragment and adding another would duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment, FolletosFragment())
                    .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button acts as back.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
