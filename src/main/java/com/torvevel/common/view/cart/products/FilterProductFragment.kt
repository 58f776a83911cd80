/*
 * Builds a product filter screen whose choices are kept in the filter object of the cart view
 * model shared with the host activity. When the view is created, it hides the dietary and local
 * checkboxes, attaches adapters to the brand and origin spinners, and asks the filters view model
 * to load options for the cart's center and company. Once loading succeeds, brands go into the
 * spinner and the controls are filled from the last saved filters. The apply button copies every
 * control back into that shared object and navigates back, while the remove menu item clears the
 * filters first.
 */
package com.torvevel.common.view.cart.products

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.setTotalSubtitle
import com.torvevel.common.view.util.showLoading
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FilterProductFragment : Fragment() {
    /**
     * Scoped to the host activity, so the cart and lastfilters outlive this fragment and survive
     * its recreation.
     */
    private val viewModel by sharedViewModel<ShoppingCartViewModel>()
    /**
     * Scoped to this fragment; its state LiveData drives loading, brand filling and error
     * handling.
     */
    private val filtersViewModel by viewModel<FiltersViewModel>()
    /**
     * Once filled, index 0 is a placeholder, and applyFilters treats that position as no brand.
     */
    private lateinit var brandAdapter: ArrayAdapter<String>
    private lateinit var originAdapter: ArrayAdapter<String>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this, onCreateOptionsMenu is not called and the remove item never shows.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.filter_product_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden boxes are still restored by populateUi and written back by applyFilters, so their
        // saved values carry through unchanged; if apply is pressed before loading ends, they are
        // written as false.
        requireView().findViewById<CheckBox>(R.id.ecoCheck).visibility = View.GONE
        requireView().findViewById<CheckBox>(R.id.localProductCheck).visibility = View.GONE
        requireView().findViewById<CheckBox>(R.id.sugarCheck).visibility = View.GONE
        requireView().findViewById<CheckBox>(R.id.glutenCheck).visibility = View.GONE
        requireView().findViewById<CheckBox>(R.id.lactoseCheck).visibility = View.GONE
        requireView().findViewById<CheckBox>(R.id.lowFatCheck).visibility = View.GONE
        requireView().findViewById<CheckBox>(R.id.lowSaltCheck).visibility = View.GONE
        // The adapters are created before the observer is attached, so setBrands never touches an
        // uninitialized lateinit field.
        brandAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        originAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1)
        // Tints the spinner background, including its arrow, by drawing the color over it.
        requireView().findViewById<Spinner>(R.id.brandSpinner).background
            .setColorFilter(resources.getColor(R.color.black20), PorterDuff.Mode.SRC_ATOP);
        requireView().findViewById<Spinner>(R.id.originSpinner).background
            .setColorFilter(resources.getColor(R.color.black20), PorterDuff.Mode.SRC_ATOP);
        requireView().findViewById<Spinner>(R.id.brandSpinner).adapter = brandAdapter
        requireView().findViewById<Spinner>(R.id.originSpinner).adapter = originAdapter
        // populateUi must run after setBrands, because selecting the saved brand searches the
        // freshly filled adapter.
        filtersViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is UIFilters.Loading -> showLoading(true)
                is UIFilters.UIFiltersLoaded -> {
                    showLoading(false)
                    setBrands(it.brands)
                    populateUi()
                }
                is UIFilters.Error -> showLoading(false)
            }
        }

        requireView().findViewById<MaterialButton>(R.id.applyFilterButtons).setOnClickListener {
            applyFilters()
        }
        // Runs after the observer is registered, keyed by the cart's center and company.
        filtersViewModel.onFiltersLoad(
            viewModel.cart.literalCenter,
            viewModel.cart.literalCompany
        )
    }

    /**
     * A null flag in lastfilters shows as unchecked.
     */
    private fun populateUi() {
        requireView().findViewById<CheckBox>(R.id.ecoCheck).isChecked =
            viewModel.lastfilters.eco ?: false
        requireView().findViewById<CheckBox>(R.id.inOfferCheck).isChecked =
            viewModel.lastfilters.offer ?: false
        requireView().findViewById<CheckBox>(R.id.localProductCheck).isChecked =
            viewModel.lastfilters.localProduct ?: false
        requireView().findViewById<CheckBox>(R.id.sugarCheck).isChecked =
            viewModel.lastfilters.sugar ?: false
        requireView().findViewById<CheckBox>(R.id.glutenCheck).isChecked =
            viewModel.lastfilters.gluten ?: false
        requireView().findViewById<CheckBox>(R.id.lactoseCheck).isChecked =
            viewModel.lastfilters.lactose ?: false
        requireView().findViewById<CheckBox>(R.id.lowFatCheck).isChecked =
            viewModel.lastfilters.lowFat ?: false
        requireView().findViewById<CheckBox>(R.id.lowSaltCheck).isChecked =
            viewModel.lastfilters.lowSalt ?: false

        // A saved brand that is not among the loaded brands gives a position of -1 from
        // getPosition.
        if (viewModel.lastfilters.brand != null) {
            requireView().findViewById<Spinner>(R.id.brandSpinner).setSelection(
                brandAdapter.getPosition(viewModel.lastfilters.brand)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.filters_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.remove) {
            // Clears the shared filters and refreshes the controls before leaving, so the cleared
            // state is what remains.
            viewModel.lastfilters.removeFilters()
            populateUi()
            activity?.onBackPressed()
            return true
        }
        // Returning false lets other handlers process items that are not the remove item.
        return false
    }

    private fun setBrands(brands: List<String>) {
        brandAdapter.clear()
        // The placeholder takes index 0, so each real brand sits one position after its index in
        // the list.
        brandAdapter.add(getString(R.string.sin_especificar))
        brandAdapter.addAll(brands)
    }

    private fun setOrigins(origins: List<String>) {
        originAdapter.clear()
        originAdapter.add(getString(R.string.sin_especificar))
        originAdapter.addAll(origins)
    }

    private fun applyFilters() {
        viewModel.lastfilters.eco = requireView().findViewById<CheckBox>(R.id.ecoCheck).isChecked
        viewModel.lastfilters.offer =
            requireView().findViewById<CheckBox>(R.id.inOfferCheck).isChecked
        viewModel.lastfilters.localProduct =
            requireView().findViewById<CheckBox>(R.id.localProductCheck).isChecked
        viewModel.lastfilters.sugar =
            requireView().findViewById<CheckBox>(R.id.sugarCheck).isChecked
        viewModel.lastfilters.gluten =
            requireView().findViewById<CheckBox>(R.id.glutenCheck).isChecked
        viewModel.lastfilters.lactose =
            requireView().findViewById<CheckBox>(R.id.lactoseCheck).isChecked
        viewModel.lastfilters.lowFat =
            requireView().findViewById<CheckBox>(R.id.lowFatCheck).isChecked
        viewModel.lastfilters.lowSalt =
            requireView().findViewById<CheckBox>(R.id.lowSaltCheck).isChecked
        // For example, with brands [A, B] the spinner holds [placeholder, A, B]: position 2 stores
        // "B", and position 0 stores null.
        viewModel.lastfilters.brand =
            if (requireView().findViewById<Spinner>(R.id.brandSpinner).selectedItemPosition == 0) {
                null
            } else {
                brandAdapter.getItem(requireView().findViewById<Spinner>(R.id.brandSpinner).selectedItemPosition)
            }
        // Leaves the screen once every value has been stored; nothing else is persisted here.
        activity?.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        val title = getString(R.string.filtros)
        setTitle(title)
        // Replaces the subtitle with an empty one while this screen is showing.
        setTotalSubtitle("")
    }
}
