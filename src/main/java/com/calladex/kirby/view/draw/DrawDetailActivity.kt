/*
 * Hosts the draw detail screen. It reads the DrawUi from the navigation arguments in the launching
 * intent and keeps it in the public draw property. It adds DrawDetailFragment only on first
 * creation and treats the toolbar's home button as back.
 */
package com.calladex.kirby.view.draw

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class DrawDetailActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    lateinit var draw: DrawUi

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.draw_detail_activity)
        initialize(this, findViewById<Toolbar>(R.id.actionToolbar))
        // The extras are asserted non-null, so starting this activity without navigation arguments
        // throws.
        val args = DrawDetailActivityArgs.fromBundle(intent.extras!!)
        draw = args.draw
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again is skipped.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, DrawDetailFragment())
                .commitNow()
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        }else {
            super.onOptionsItemSelected(item)
        }
    }


}
