/*
 * Hosts the profile screens inside the profile_client_activity layout and hands toolbar setup to
 * the delegated ToolbarActivityImpl.
 */
package com.calladex.kirby.view.profile

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class ProfileActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_client_activity)
        // Must follow setContentView so that findViewById can find the toolbar in the inflated
        // layout.
        this.initialize(this, findViewById(R.id.actionToolbar))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)

}
