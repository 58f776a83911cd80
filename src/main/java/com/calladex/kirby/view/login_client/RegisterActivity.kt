/*
 * Hosts the registration flow inside a toolbar-equipped activity, with the toolbar behaviour
 * delegated to ToolbarActivityImpl. It inflates the layout, hands the toolbar to the delegate, and
 * turns the toolbar home button into a back press.
 */
package com.calladex.kirby.view.login_client

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Center
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class RegisterActivity : ShopperActivity() , ToolbarActivity by ToolbarActivity.ToolbarActivityImpl(){

    /**
     * These public mutable fields start as null and are neither read nor written in this class.
     */
    var secondStepView: View? = null
    var thirdStepView: View? = null
    var addressNotFoundSelected: Boolean? = null
    var selectedCenter: Center? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.register_activity)
        // Must follow setContentView, because findViewById can only find the toolbar once the
        // layout is inflated.
        initialize(this as AppCompatActivity, findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is the toolbar up arrow, so returning true consumes it. Other items fall through to
        // the superclass.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
