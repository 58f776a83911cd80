/*
 * Shows the recipes as a two-column grid and opens a recipe's detail screen when one is tapped.
 * Once the view exists, it builds the adapter, observes the view model's state, and then asks the
 * view model to load. The Loading, RecipeList and Error states switch the loading indicator, the
 * empty placeholder and the error dialog.
 */
package com.calladex.kirby.view.recipes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.calladex.kirby.R
import com.calladex.kirby.view.main.ToolbarKirby
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.showLoading
import kotlinx.android.synthetic.main.recipes_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class RecipesFragment : Fragment() {
    lateinit var adapter: RecipesAdapter
    private val viewModel: RecipesViewModel by viewModel()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recipes_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUi()

        // The observer is tied to the view's lifecycle, so updates stop when the view is
        // destroyed.
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                RecipesViewModel.UIRecipes.Loading -> {
                    showLoading(true)
                }
                is RecipesViewModel.UIRecipes.RecipeList -> {
                    // A null list and an empty list both show the placeholder, and the adapter
                    // keeps its old data.
                    if (state.recipes.isNullOrEmpty()) {
                        emptyContent.visibility = View.VISIBLE
                        recipesRecyclerView.visibility = View.GONE
                    } else {
                        emptyContent.visibility = View.GONE
                        recipesRecyclerView.visibility = View.VISIBLE
                        adapter.data = state.recipes
                    }
                    showLoading(false)
                }
                is RecipesViewModel.UIRecipes.Error -> {
                    showLoading(false)
                    displayError(state)
                }
            }
        })

        // This call comes after the observer is registered, so the states it posts have a
        // receiver, and it runs again each time the view is recreated.
        viewModel.onRecipesShown()
    }

    private fun bindUi() {
        // The click handler turns the tapped recipe into its UI model and navigates to the detail
        // activity.
        adapter = RecipesAdapter { recipe ->
            val action = RecipesFragmentDirections.actionRecipesFragmentToRecipeDetailActivity(recipe.toRecipeUi())
            findNavController().navigate(action)
        }
        recipesRecyclerView.adapter = adapter
        recipesRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
    }

    private fun displayError(error: RecipesViewModel.UIRecipes.Error) {
        // getDialog may return null, in which case nothing is shown.
        CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.e)?.show()
    }

    /**
     * The safe casts make these calls do nothing when the host activity is not a ToolbarKirby.
     */
    override fun onResume() {
        super.onResume()
        (activity as? ToolbarKirby)?.setTitle(getString(R.string.recipes).capitalize())
        (activity as? ToolbarKirby)?.profileImageView?.visibility = View.GONE

    }
}
