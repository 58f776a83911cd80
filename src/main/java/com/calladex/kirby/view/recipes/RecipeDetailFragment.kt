/*
 * Shows one recipe's details. In onCreateView it takes the recipe from its host, which must be a
 * RecipeDetailActivity. onViewCreated then fills the time, difficulty, image, instructions,
 * ingredients and abstract views. onResume shows the toolbar with an up arrow and the recipe title
 * centered.
 */
package com.calladex.kirby.view.recipes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.text.buildSpannedString
import androidx.fragment.app.Fragment
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Difficulty
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ToolbarActivity
import com.torvevel.common.view.util.loadCropImage
import com.torvevel.common.view.util.setCenterTitle
import com.torvevel.common.view.util.showToolbar
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.getViewModel

class RecipeDetailFragment : Fragment() {

	/**
	 * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
	 */
	lateinit var recipe: RecipeUi

	private val viewModel: RecipesViewModel by lazy {
		getViewModel<RecipesViewModel>()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val baseActivity = requireActivity()
		// Any other host fails at once, since the recipe can only come from that activity's field.
		if (baseActivity !is RecipeDetailActivity) {
			throw Exception("This fragment needs to be hold by an Activity type RecipeDetailActivity")
		}
		recipe = baseActivity.recipe
		return inflater.inflate(R.layout.recipe_detail_fragment, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		bindUi()
	}

	private fun bindUi() {
		requireView().findViewById<TextView>(R.id.time).text = recipe.cookingTime
		// The view with id persons gets the difficulty label, not a person count. The when must
		// cover every Difficulty value because its result is assigned.
		requireView().findViewById<TextView>(R.id.persons).text = when (recipe.difficulty) {
			Difficulty.Easy ->   getString(R.string.easy)
			Difficulty.Normal -> getString(R.string.normal)
			Difficulty.Hard ->   getString(R.string.hard)
		}
		requireView().findViewById<ImageView>(R.id.recipeImage).loadCropImage(recipe.mainImage)
		// The instructions are HTML and are rendered as styled text in legacy mode, and the
		// abstract below is handled the same way.
		requireView().findViewById<TextView>(R.id.description).text = HtmlCompat.fromHtml(recipe.instructions,
				HtmlCompat.FROM_HTML_MODE_LEGACY)
		requireView().findViewById<TextView>(R.id.ingredientsList).text =
				buildSpannedString {
					// Each ingredient becomes one line in the form quantity, unit, ingredient. For
					// example, quantity 200, unit g and ingredient flour give "200 g flour".
					// appendln ends every line with a line separator, the last line included.
					recipe.ingredients.forEach {
						appendln("${it.quantity} ${it.unit} ${it.ingredient}")
					}
				}
		requireView().findViewById<TextView>(R.id.shortDescription).text = HtmlCompat.fromHtml(recipe.articleAbstract,
				HtmlCompat.FROM_HTML_MODE_LEGACY)
	}
	
	private fun displayError(error: RecipesViewModel.UIRecipes.Error) {
		// getDialog can return null, in which case nothing is shown.
		CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.e)?.show()
	}
	
	override fun onResume() {
		super.onResume()

		// This runs on every resume: it shows the up arrow and the toolbar, then centers the
		// recipe title with its first letter upper-cased, so "paella" becomes "Paella".
		showUp()
		showToolbar()
		
		(activity as? ToolbarActivity)?.setCenterTitle(recipe.title.capitalize())
	}
}
