/*
 * Shows the user's shopping lists and lets them create, delete or open one. The fragment observes
 * the view model's state and switches between a loading view, the list or an empty placeholder,
 * and an error dialog. The create button opens a dialog, and the color position picked there is
 * mapped to a color name before it goes to the view model. Row actions from the adapter either go
 * back to the view model as deletes or navigate to the detail screen. bindUi must run before the
 * observer is registered, because the observer writes to the lateinit adapter.
 */
package com.calladex.kirby.view.shoppingList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.markushi.ui.CircleButton
import com.calladex.kirby.R
import com.calladex.kirby.view.main.ToolbarKirby
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.showLoading
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ShoppingListsFragment : Fragment(){

  /**
   * Set in bindUi. The state observer assigns its data, so it must be initialized before the first
   * ShoppingListListed state arrives.
   */
  lateinit var adapter: ShoppingListsAdapter

  companion object {
    fun newInstance(): ShoppingListsFragment {
      return ShoppingListsFragment()
    }
  }

  /**
   * Created through Koin on first access, which happens only in callbacks, the observer and
   * onResume, all after the fragment is attached.
   */
  private val shoppingListViewModel: ShoppingListViewModel by lazy {
    getViewModel<ShoppingListViewModel>()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.shopping_lists_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs before the observer below is registered, since that observer writes to adapter.
    bindUi()

    requireView().findViewById<CircleButton>(R.id.new_shopping_list)
      .setOnClickListener() {

        // The position of each entry is what createNewShoppingList turns into a color name, so
        // reordering this array changes which color is saved.
        var options = arrayOf(
          resources.getString(R.string.rojo), resources.getString(
            R.string.azul), resources.getString(R.string.verde), resources.getString(R.string.amarillo), resources.getString(R.string.morado), resources.getString(R.string.rosa)
        )

        // This is a local ArrayAdapter for the dialog dropdown, and it shadows the fragment's list
        // adapter field inside this click handler.
        var adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item, options)

        val layoutInflater= getLayoutInflater()
        // Inflated with no parent because the AlertDialog attaches it through setView.
        val view =layoutInflater.inflate(R.layout.create_shopping_list,null);

        val spinner = (view.findViewById<TextInputLayout>(R.id.colorSelector).editText)
        val listName = (view.findViewById<TextInputLayout>(R.id.nameListText).editText)
        // Stays 0 unless the user taps an entry, so confirming without choosing saves "red".
        var selecterColor=0;


        (spinner as? AutoCompleteTextView)?.setAdapter(adapter)

        (spinner as? AutoCompleteTextView)?.onItemClickListener =
          AdapterView.OnItemClickListener { parent, _, position, _ ->
            selecterColor=position
          }

        spinner?.performClick()
        // The hint shows the first option, matching the default selecterColor of 0.
        spinner?.hint=options[0]

        AlertDialog.Builder(requireContext())
          .setCancelable(false)
          .setMessage(requireContext().getString(R.string.shopping_lists_create_msg))
          .setView(view)
          .setPositiveButton(
            requireContext().getString(android.R.string.yes)
          ) { _, _ ->
            createNewShoppingList(listName?.text.toString(),selecterColor)
          }
          .setNegativeButton(
            requireContext().getString(android.R.string.no)
          ) { _, _ ->
          }.show()
      }
    // Tied to viewLifecycleOwner so updates stop when the view is destroyed. Every state sets the
    // enabled state of the create button, and all states except Error set the loading indicator
    // first.
    shoppingListViewModel.state.observe(viewLifecycleOwner, Observer { uiShoppingList ->

      when (uiShoppingList) {
        is UIShoppingLists.Loading -> {
          showLoading(true)
          // Disabled while loading. The Listed and Error branches enable it again.
          requireView().findViewById<CircleButton>(R.id.new_shopping_list).isEnabled=false
        }
        is UIShoppingLists.ShoppingListListed -> {
          showLoading(false)
          requireView().findViewById<CircleButton>(R.id.new_shopping_list).isEnabled=true

          // An empty result swaps the RecyclerView for the emptyContent placeholder. Otherwise the
          // reverse happens, and the adapter receives a mutable copy of the lists.
          if (uiShoppingList.shoppingLists.isEmpty()) {
            val emptyContent = requireView().findViewById<FrameLayout>(R.id.emptyContent)
            emptyContent.visibility = View.VISIBLE
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.shopping_lists_List)
            recyclerView.visibility = View.GONE
          } else {
            val emptyContent = requireView().findViewById<FrameLayout>(R.id.emptyContent)
            emptyContent.visibility = View.GONE

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.shopping_lists_List)
            recyclerView.visibility = View.VISIBLE
            adapter.data = uiShoppingList.shoppingLists.toMutableList()
          }
        }
        is UIShoppingLists.Error -> {
          requireView().findViewById<CircleButton>(R.id.new_shopping_list).isEnabled=true
          showLoading(false)
          displayError(uiShoppingList)

        }
      }
    })
  }

  private fun bindUi() {

    // Each row callback carries a list identifier string and an action: DELETE goes to the view
    // model and EDIT opens the detail screen.
    adapter = ShoppingListsAdapter { literalShoppingList, eventAction ->
      when (eventAction) {
        ShoppingListsAdapter.ShoppingListsActions.DELETE -> {
          shoppingListViewModel.onDeleteShoppingList(literalShoppingList)
        }
        ShoppingListsAdapter.ShoppingListsActions.EDIT -> {
          goToDetail(literalShoppingList)
        }
      }
    }
    requireView().findViewById<RecyclerView>(R.id.shopping_lists_List).adapter = adapter
    requireView().findViewById<RecyclerView>(R.id.shopping_lists_List).layoutManager =
      LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

  }

  private fun goToDetail(literalShoppingList: String) {
        val action = ShoppingListsFragmentDirections.
          actionShoppingListToShoppingListsDetailActivity(literalShoppingList)
        // The string is passed as the navigation argument of the detail destination.
        requireView().findNavController().navigate(action)
    }

  private fun displayError(errorState: UIShoppingLists.Error) {
    // getDialog may return null, and then nothing is shown.
    CodeErrorAlertDialog.getDialog(requireContext(), errorState.type, errorState.e)?.show()
  }

  override fun onResume() {
    super.onResume()
    // Called on every resume, including when returning from the detail screen.
    shoppingListViewModel.onShoppingListsShown()
    (activity as? ToolbarKirby)?.setTitle(getString(R.string.shopping_lists))
  }

  private fun createNewShoppingList(title: String, colorPos:Int) {
    // Positions 1 to 5 map to named colors. Position 0, and any other value, falls back to "red".
    val color=when(colorPos){
      1->"blue"
      2->"green"
      3->"yellow"
      4->"purple"
      5->"pink"
      else -> "red"
    }
    shoppingListViewModel.onCreateShoppingList(title, color)
  }
}
