/*
 * Shows one shopping list's entries and lets the user add, edit, delete, mark and unmark them, and
 * rename or recolor the list. The host activity supplies literalNotebook, which is handed to the
 * view model to load the list once the activity is created. The view model's state LiveData drives
 * the loading indicator, the add button, the empty placeholder and the adapter contents. Row
 * actions and the dialogs' positive buttons each forward to a view model call, while the entry
 * list is redrawn only from the observed state. In the edit dialog, colors travel as positions
 * 0–5, and the view model receives them as English color words.
 */
package com.calladex.kirby.view.shoppingList.shoppingListDetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.markushi.ui.CircleButton
import com.calladex.kirby.R
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Must be hosted by ShoppingListsDetailActivity, because onActivityCreated casts the activity to
 * read literalNotebook.
 */
class ShoppingListsDetailFragment : Fragment() {

    companion object {
        fun newInstance() = ShoppingListsDetailFragment()
    }
    /**
     * Created in bindUi during onViewCreated, and read by both the state observer and the edit
     * pop-up, so neither may run before the view exists.
     */
    lateinit var adapter: ShoppingListEntryAdapter
    private val shoppingListDetailViewModel by viewModel<ShoppingListDetailViewModel>()
    /**
     * Copied from the host activity in onActivityCreated; reading it any earlier throws, since it
     * is lateinit.
     */
    lateinit var literalNotebook : String
    /**
     * Stays null until onCreateOptionsMenu has run.
     */
    var mymenu : Menu? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Failing here, at view creation, stops the later cast in onActivityCreated from failing
        // instead.
        if(activity !is ShoppingListsDetailActivity)
            throw Exception("This fragment needs to be hold by an Activity type " +
                    "ShoppingListDetailActivity")

        return inflater.inflate(R.layout.shopping_lists_detail_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        literalNotebook = (activity as ShoppingListsDetailActivity).literalNotebook
        // Starts the load; the result arrives through the state observer registered in
        // onViewCreated.
        shoppingListDetailViewModel.onGetShoppingListDetail(literalNotebook)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would never be called for
        // this fragment.
        setHasOptionsMenu(true)
        bindUi()
        // Each click inflates a fresh input view; the typed text is read only when the positive
        // button is pressed.
        requireView().findViewById<CircleButton>(R.id.new_entry).setOnClickListener {
            val inflater = requireContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customAlertView = inflater.inflate(R.layout.article_shopping_list_layout, null)
            val textInputLayout = customAlertView.findViewById(R.id.articleTextLayout) as TextInputLayout

            // The dialog can't be cancelled by tapping outside it, so it closes only through yes,
            // which creates the entry, or no, which does nothing.
            val alertDialog = AlertDialog.Builder(requireContext()).setCancelable(false)
                .setMessage(requireContext().getString(R.string.shopping_list_entry_create_msg))
                .setView(customAlertView)
                .setPositiveButton(requireContext().getString(android.R.string.yes)) { dialog, which ->
                    createNewEntry(textInputLayout.editText?.text.toString())
                }
                .setNegativeButton(requireContext().getString(android.R.string.no)) { dialog, which ->
                }
                .show()


        }

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; the add button
        // stays disabled while a load is in progress.
        shoppingListDetailViewModel.state.observe(viewLifecycleOwner) {
            if(it is UIShoppingListDetail.Loading){
                showLoading(true)
                requireView().findViewById<CircleButton>(R.id.new_entry).isEnabled = false
            }
            else if(it is UIShoppingListDetail.ShoppingListDetailed){
                showLoading(false)
                requireView().findViewById<CircleButton>(R.id.new_entry).isEnabled = true
                // A null shopping list and an empty entry list both show the placeholder instead
                // of the list, and the adapter keeps its previous data.
                if(it.shoppingList?.entries.isNullOrEmpty()){
                    requireView().findViewById<FrameLayout>(R.id.emptyContent).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.shopping_list_entries_list).visibility = View.GONE
                }
                else{
                    requireView().findViewById<FrameLayout>(R.id.emptyContent).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.shopping_list_entries_list).visibility = View.VISIBLE
                    // The non-null assertion holds because this branch runs only when entries is
                    // non-empty. Ids are Strings, so they sort as text: ids "2", "10" and "1" end
                    // up as "1", "10", "2".
                    adapter.data = it.shoppingList!!.entries.sortedBy { it.id }.toMutableList()
                }
            }
            else if(it is UIShoppingListDetail.Error){
                // Re-enables the button and hides loading before showing the error dialog.
                requireView().findViewById<CircleButton>(R.id.new_entry).isEnabled = true
                showLoading(false)
                displayError(it)
            }
        }
    }

    private fun bindUi() {
        // The adapter reports a row action as the entry id plus an action; only EDIT opens a
        // dialog, while DELETE and MARK go straight to the view model.
        adapter = ShoppingListEntryAdapter { id, action ->
            when (action) {
                ShoppingListEntryAdapter.ShoppingListEntriesActions.EDIT -> {
                    editShoppingListEntryPopUp(id)
                }
                ShoppingListEntryAdapter.ShoppingListEntriesActions.DELETE -> {
                    shoppingListDetailViewModel.onDeleteShoppingListEntry(id)
                }
                ShoppingListEntryAdapter.ShoppingListEntriesActions.MARK -> {
                    shoppingListDetailViewModel.onMarkShoppingListEntry(id)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.shopping_list_entries_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.shopping_list_entries_list).layoutManager =
            LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL,
                false
            )
    }

    /**
     * Pre-fills the field with the entry's current value, looked up by id in adapter.data; the
     * assertion throws if that id is not in the adapter's current data.
     */
    private fun editShoppingListEntryPopUp(id: String){
        val inflater = requireContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customAlertView = inflater.inflate(R.layout.article_shopping_list_layout, null)
        val textInputLayout = customAlertView.findViewById(R.id.articleTextLayout) as TextInputLayout
        textInputLayout.editText?.setText( adapter.data.find{ it.id == id }!!.value )
        val alertDialog = AlertDialog.Builder(requireContext()).setCancelable(false)
            .setMessage(requireContext().getString(R.string.shopping_list_entry_edit_msg))
            .setView(customAlertView)
            .setPositiveButton(requireContext().getString(android.R.string.yes)) { dialog, which ->
                shoppingListDetailViewModel.onEditShoppingListEntry( id, textInputLayout.editText?.text.toString())
            }
            .setNegativeButton(requireContext().getString(android.R.string.no)) { dialog, which ->
            }
            .show()
    }

    /**
     * getDialog may return null, and then nothing is shown.
     */
    private fun displayError(error: UIShoppingListDetail.Error) {
        val dialog = CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.e )
        dialog?.show()
    }

    override fun onResume() {
        super.onResume()
        showUp()
        // Runs on every resume, so the title and up navigation are restored after returning from
        // another screen.
        setTitle(getString(R.string.shopping_lists).capitalize())

    }

    private fun createNewEntry(txt: String) {
        shoppingListDetailViewModel.onCreateShoppingListEntry(txt)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.shoppinlist_menu, menu)
        mymenu = menu
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Items are matched by their title text, not by id, so the titles must equal these string
     * resources exactly.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.title == resources.getString(R.string.edit)){
            val colors: Array<String> = arrayOf(
                resources.getString(R.string.rojo), resources.getString(R.string.azul),
                resources.getString(R.string.verde), resources.getString(R.string.amarillo),
                resources.getString(R.string.morado), resources.getString(R.string.rosa)
            )

            val adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                colors
            )
            val inflater = layoutInflater
            val customAlertView = inflater.inflate(R.layout.create_shopping_list, null)
            val autoComplete = customAlertView.findViewById<TextInputLayout>(R.id.colorSelector).editText
            val nameListText = customAlertView.findViewById<TextInputLayout>(R.id.nameListText).editText

            (autoComplete as? AutoCompleteTextView)?.setAdapter(adapter)


            // colorPosition holds the result sent on confirm, while currColor is the index derived
            // from the list's stored color.
            var colorPosition = 0
            var currColor = 0
            // These words and positions must follow the same order as the colors array and
            // editShoppingList. A null or unknown color leaves index 0, which is red.
            when(shoppingListDetailViewModel.shoppingList?.color){
                "red" -> {currColor = 0}
                "blue" -> {currColor = 1}
                "green" -> {currColor = 2}
                "yellow" -> {currColor = 3}
                "purple" -> {currColor = 4}
                "pink" -> {currColor = 5}
                else -> {}
            }
            // Keep the list's current color unless the user picks another one
            colorPosition = currColor
            (autoComplete as? AutoCompleteTextView)?.setHint(colors[currColor])
            (autoComplete as? AutoCompleteTextView)?.setOnItemClickListener(object :
                AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Records the picked position in the captured variable, which the positive
                    // button reads when pressed.
                    colorPosition = position
                }
            })
            autoComplete?.performClick()
            // Pre-fills the name with the current title, or leaves it empty when the list is not
            // loaded.
            nameListText?.setText(shoppingListDetailViewModel.shoppingList?.title)


            val alertDialog = AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setMessage(requireContext().getString(R.string.shopping_lists_create_msg))
                .setView(customAlertView)
                .setPositiveButton(requireContext().getString(android.R.string.yes)) { dialog, which ->
                    editShoppingList(nameListText?.text.toString(),colorPosition)
                }
                .setNegativeButton(requireContext().getString(android.R.string.no)) { dialog, which ->
                }
                .show()
            // Returns true to mark the edit item as handled; the unmark branch instead falls
            // through to super.
            return true
        }
        else if(item.title == resources.getString(R.string.unmark)){
            shoppingListDetailViewModel.onUnmarkAll()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps a dialog position back to a color word, using the inverse of the mapping in
     * onOptionsItemSelected. For example, 4 becomes "purple", and any position outside 0–5 becomes
     * "red".
     */
    private fun editShoppingList(nameList: String, color: Int) {
        val c : String
        when(color){
            0 -> { c = "red" }
            1 -> { c = "blue" }
            2 -> { c = "green" }
            3 -> { c = "yellow" }
            4 -> { c = "purple" }
            5 -> { c = "pink" }
            else -> { c = "red" }
        }
        shoppingListDetailViewModel.onEditShoppingList(nameList, c)

    }


}
