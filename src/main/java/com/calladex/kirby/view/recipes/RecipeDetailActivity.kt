/*
 * Hosts RecipeDetailFragment and holds the recipe it shows. onCreate reads the recipe from the
 * intent extras into a public field before adding the fragment. The fragment reads that field in
 * its onCreateView, so the field must be set first.
 */
package com.calladex.kirby.view.recipes

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.calladex.kirby.R
import com.torvevel.common.view.util.ShopperActivity
import com.torvevel.common.view.util.ToolbarActivity

class RecipeDetailActivity : ShopperActivity(), ToolbarActivity by ToolbarActivity.ToolbarActivityImpl() {
	
	lateinit var recipe: RecipeUi
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.recipe_detail_activity)
		
		initialize(this, findViewById<Toolbar>(R.id.actionToolbar))
		
		// Throws if the activity is started without extras.
		val extras = intent.extras!!
		val args = RecipeDetailActivityArgs.fromBundle(extras)
		this.recipe = args.recipe
		
		// On recreation the fragment manager restores the fragment by itself, so replacing it
		// again would discard the restored one. commitNow runs the transaction before onCreate
		// returns.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction()
					.replace(R.id.fragment, RecipeDetailFragment())
					.commitNow()
		}
	}
	
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// The toolbar's up arrow behaves like back.
			android.R.id.home -> {
				onBackPressed()
				return true
			}
		}
		
		return super.onOptionsItemSelected(item)
	}
}
