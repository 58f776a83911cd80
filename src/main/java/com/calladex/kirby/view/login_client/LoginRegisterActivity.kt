/*
 * Hosts the login and registration layout, sets up its toolbar through the delegated
 * ToolbarActivity implementation, and makes the toolbar's home button act like the back key.
 */
package com.calladex.kirby.view.login_client

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Center
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class LoginRegisterActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {
    var addressNotFoundSelected: Boolean? = null
    var secondStepView: View? = null
    var selectedCenter: Center? = null
    var thirdStepView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_register_activity)
        // Must follow setContentView, since the toolbar is looked up in the inflated layout and
        // would not be found before it.
        initialize(this, findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onOptionsItemSelected(item: MenuItem) =
        when (item.itemId) {
            // The toolbar's up button reports this id; any other item falls through to the
            // superclass result.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

}
