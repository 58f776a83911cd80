/*
 * Hosts the contact screen: sets the layout, hands the toolbar to the delegated toolbar helper,
 * adds one ContactFragment and treats the home button as a back press.
 */
package com.calladex.kirby.view.contact

import android.os.Bundle
import android.view.MenuItem

import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class ContactActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_activity)
        initialize(this, findViewById(R.id.actionToolbar))
        // Only on a first start, because after recreation the fragment manager restores the
        // existing fragment and replacing it again would discard that instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ContactFragment.newInstance())
                .commitNow()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
