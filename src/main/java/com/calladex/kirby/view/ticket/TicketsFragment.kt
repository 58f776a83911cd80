/*
 * Shows the user's tickets from the view model as a list grouped under month headers, with a
 * from/to date filter and a toggle for ascending or descending order. bindUi wires the date
 * pickers, order button, adapter and search button, and must run before the state observer,
 * because the observer writes to the lateinit adapter. Each TicketsListed state is cached, sorted
 * by ascendente and expanded into header and ticket items by buildSectionedList. The order button
 * re-sorts that cache locally, while the search button sends a new request through
 * onTicketsSearch.
 */
package com.calladex.kirby.view.ticket

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Ticket
import com.google.android.material.textfield.TextInputLayout
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.ToolbarActivity
import com.torvevel.common.view.util.formatToSimpleDate
import com.torvevel.common.view.util.hideKeyboard
import com.torvevel.common.view.util.setCenterTitle
import com.torvevel.common.view.util.setVisible
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TicketsFragment : Fragment() {

    companion object {
        fun newInstance() = TicketsFragment()
    }

    /**
     * Koin-provided view model whose state LiveData drives every render; requests go through
     * onTicketsSearch.
     */
    private val ticketViewModel: TicketViewModel by viewModel()

    private lateinit var datePickerDialogInicio: DatePickerDialog
    private lateinit var datePickerDialogFin: DatePickerDialog
    /**
     * False means newest first; the same flag is used by the first render, the order button and
     * each search request.
     */
    private var ascendente: Boolean = false
    lateinit var adapter: TicketsAdapter
    /**
     * Replaced only when a non-empty list arrives; the order button sorts this copy instead of
     * asking the view model again.
     */
    private var ticketsCached: List<Ticket> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tickets_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must precede the observer, since rendering a list assigns adapter.data and adapter is
        // only created in bindUi.
        bindUi()

        ticketViewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is UITickets.Loading -> {
                    showLoading(true)
                }
                is UITickets.TicketsListed -> {
                    showLoading(false)
                    // An empty result shows the emptyContent placeholder instead of the list and
                    // leaves adapter data and cache untouched.
                    if (it.tickets.isEmpty()) {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent).setVisible(true)
                        requireView().findViewById<RecyclerView>(R.id.tickets_List).setVisible(false)
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent).setVisible(false)
                        requireView().findViewById<RecyclerView>(R.id.tickets_List).setVisible(true)

                        // guardo la lista original en caché para poder hacer el ordenamiento en el orden contrario
                        ticketsCached = it.tickets

                        // The first render follows ascendente, as the order button does.
                        val ticketsSorted = if (ascendente) it.tickets.sortedBy { it.ticketDate } else it.tickets.sortedBy { it.ticketDate }.asReversed()
                        val list = buildSectionedList(ticketsSorted)

                        adapter.data = list
                        // The whole list is replaced, so every row is redrawn.
                        adapter.notifyDataSetChanged()
                    }
                }
                is UITickets.Error -> {
                    showLoading(false)
                    displayError(it)
                }
            }
        }

        // bp is true when the package name contains "com.calladex.kirby"; the same check is repeated on
        // search.
        val packageName: String = requireContext().packageName
        val bp = packageName.contains("com.calladex.kirby")
        // Null dates request tickets with no date bounds.
        ticketViewModel.onTicketsSearch(null, null, ascendente, bp)
    }

    /**
     * Walks the tickets in the order given, so the input must already be sorted by date for each
     * month to get a single header.
     */
    private fun buildSectionedList(tickets: List<Ticket>): List<TicketItem> {
        val calendar = Calendar.getInstance()
        val result = mutableListOf<TicketItem>()

        tickets.forEach { ticket ->
            calendar.time = ticket.ticketDate
            val month = calendar.get(Calendar.MONTH)
            // A header item is added whenever the month changes
            if (result.lastOrNull()?.date?.month != ticket.ticketDate.month || result.lastOrNull()?.date?.year != ticket.ticketDate.year){
                // Header items carry no ticket, only the date used for the month label.
                result.add(TicketItem(null, ticket.ticketDate, true))
            }
            result.add(TicketItem(ticket, ticket.ticketDate, false))
        }
        return result
    }

    private fun bindUi() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The start picker opens with month-1, one month earlier than the end picker, which opens
        // on the current date.
        datePickerDialogInicio = DatePickerDialog(requireContext(),
            getDateSetListener(requireView().findViewById(R.id.input_from)),
            year, month-1, day)

        // TYPE_NULL keeps the soft keyboard from typing into the field, so its text comes only
        // from the picker.
        requireView().findViewById<TextInputLayout>(R.id.input_from).editText?.inputType = InputType.TYPE_NULL
        requireView().findViewById<TextInputLayout>(R.id.input_from).editText?.setTextIsSelectable(false)
        // Gaining focus is turned into a click, so focusing the field opens the picker as a tap
        // does.
        requireView().findViewById<TextInputLayout>(R.id.input_from).editText?.setOnFocusChangeListener { v, hasFocus ->
            if (v == requireView().findViewById<TextInputLayout>(R.id.input_from).editText && hasFocus) {
                requireView().findViewById<TextInputLayout>(R.id.input_from).editText?.performClick()
            }
        }

        requireView().findViewById<TextInputLayout>(R.id.input_from).editText?.setOnClickListener {
            showPickerHideKeyboard(datePickerDialogInicio)
        }

        datePickerDialogFin = DatePickerDialog(requireContext(),
            getDateSetListener(requireView().findViewById(R.id.input_to)),
            year, month, day)

        requireView().findViewById<TextInputLayout>(R.id.input_to).editText?.inputType = InputType.TYPE_NULL
        requireView().findViewById<TextInputLayout>(R.id.input_to).editText?.setTextIsSelectable(false)
        requireView().findViewById<TextInputLayout>(R.id.input_to).editText?.setOnFocusChangeListener{ v, hasFocus ->
            if (v == requireView().findViewById<TextInputLayout>(R.id.input_to).editText && hasFocus) {
                requireView().findViewById<TextInputLayout>(R.id.input_to).editText?.performClick()
            }
        }
        requireView().findViewById<TextInputLayout>(R.id.input_to).editText?.setOnClickListener {
            showPickerHideKeyboard(datePickerDialogFin)
        }

        // The icon's rotationX shows the direction: 180 for ascending, 0 for descending.
        requireView().findViewById<ImageButton>(R.id.orderButton).setOnClickListener {
            ascendente = !ascendente
            if (ascendente) {
                requireView().findViewById<ImageButton>(R.id.orderButton).rotationX = 180f
                adapter.data = buildSectionedList(ticketsCached.sortedBy { it.ticketDate })
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<ImageButton>(R.id.orderButton).rotationX = 0f
                adapter.data = buildSectionedList(ticketsCached.sortedBy { it.ticketDate }.asReversed())
                adapter.notifyDataSetChanged()
            }
        }

        // The callback gets the ticket's literal string and an action; only SHOW does anything, by
        // opening the detail screen.
        adapter = TicketsAdapter { literalTicket, ticketAction ->
            when (ticketAction) {
                TicketsAdapter.TicketsActions.SHOW -> {
                    goToDetail(literalTicket)
                }
                else -> {}
            }
        }

        requireView().findViewById<RecyclerView>(R.id.tickets_List).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.tickets_List).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<ImageButton>(R.id.searchButton).setOnClickListener{
            // Fields hold dd/MM/yyyy text; the start is padded to 00:00:00 and the end to
            // 23:59:59, so both chosen days are fully included. An empty field gives null, meaning
            // that side is open. Text that does not match the pattern makes parse throw
            // ParseException.
            val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            val inicio: Date? = if (requireView().findViewById<TextInputLayout>(R.id.input_from).editText?.text.toString().isNotEmpty()) {
                val dateString = requireView().findViewById<TextInputLayout>(R.id.input_from).editText?.text.toString() + " 00:00:00"
                sdf.parse(dateString)
            } else null
            val fin: Date? = if (requireView().findViewById<TextInputLayout>(R.id.input_to).editText?.text.toString().isNotEmpty()) {
                val dateString = requireView().findViewById<TextInputLayout>(R.id.input_to).editText?.text.toString()+ " 23:59:59"
                sdf.parse(dateString)
            } else null
            val packageName: String = requireContext().packageName
            val bp = packageName.contains("com.calladex.kirby")
            ticketViewModel.onTicketsSearch(inicio, fin, ascendente, bp)
        }

    }

    private fun goToDetail(literalTicket: String){
        // Navigates to the detail graph and passes the literal ticket as the navigation argument.
        requireView().findNavController().navigate(TicketsFragmentDirections.actionTicketsFragmentToTicketDetailFragmentNavGraph().setLiteralTicket(literalTicket))
    }

    private fun displayError(error: UITickets.Error) {
        // If getDialog returns null for this error, nothing is shown.
        CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.e)?.show() // Get and display error
    }

    /**
     * Writes the picked date (monthOfYear is zero-based, as DatePickerDialog reports it) into the
     * given field, then moves focus there.
     */
    private fun getDateSetListener(input: TextInputLayout) = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
        val dateString = formatToSimpleDate(year, monthOfYear, dayOfMonth)
        input.editText?.setText(dateString, TextView.BufferType.EDITABLE)
        input.requestFocus()
    }

    fun showPickerHideKeyboard(picker: DatePickerDialog) {
        // Skips show when the dialog is already open, since focus and click can both trigger this
        // for one tap.
        if (!picker.isShowing) picker.show()
        activity?.let { it.hideKeyboard() }
    }

    override fun onResume() {
        super.onResume()
        // The toolbar title is set on every resume, so it is restored when returning from the
        // detail screen.
        showUp()
        (activity as? ToolbarActivity)?.setCenterTitle(getString(R.string.tickets).capitalize())
    }
}
