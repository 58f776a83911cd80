/*
 * Hosts ShoppingListsDetailFragment below a toolbar that is set up through the delegated
 * ToolbarActivity implementation. It reads literalNotebook from the launching intent's navigation
 * arguments and makes the toolbar's home button go back.
 */
package com.calladex.kirby.view.shoppingList.shoppingListDetail

import android.os.Bundle
import android.view.MenuItem

import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

import kotlinx.android.synthetic.main.shopping_lists_detail_activity.*

class ShoppingListsDetailActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {

    lateinit var literalNotebook: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shopping_lists_detail_activity)

        initialize(this, actionToolbar)

        // After recreation the fragment manager restores the existing fragment, and adding it
        // again would stack a second copy. commitNow attaches the fragment before onCreate goes
        // on.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment, ShoppingListsDetailFragment.newInstance())
                .commitNow()
        }

        // The !! throws if the activity was started without extras, and reading the lateinit
        // literalNotebook before this assignment throws.
        val args = ShoppingListsDetailActivityArgs.fromBundle(intent.extras!!)
        literalNotebook = args.literalNotebook
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled = when (item.itemId) {
            // Acts like the back button. Any other item goes to the base class.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }

        return handled
    }
}
