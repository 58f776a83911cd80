/*
 * Displays one ticket: it reads the ticket id from the "literalTicket" argument, asks
 * TicketDetailViewModel to fetch it, and renders each UITicketDetail state that the view model's
 * LiveData emits. Loading switches the loading indicator on. Error switches it off and opens an
 * alert dialog. A detailed ticket is drawn in one of two ways: as its HTML in the WebView, or,
 * when it has no HTML, as a native layout of header fields and product rows that loadProducts
 * builds in code. The observer is attached before the fetch is requested and is tied to the view
 * lifecycle.
 */
package com.calladex.kirby.view.ticket.ticketDetail

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.TicketProduct
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import java.text.SimpleDateFormat
import org.koin.androidx.viewmodel.ext.android.viewModel

class TicketDetailFragment : Fragment() {

    companion object {
        fun newInstance() = TicketDetailFragment()
    }

    private val ticketDetailViewModel: TicketDetailViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.ticket_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // The id is null when the fragment has no arguments or lacks this key; in that case no
        // fetch is started and the layout keeps its inflated defaults.
        val idTicket = arguments?.getString("literalTicket")

        ticketDetailViewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UITicketDetail.Loading -> showLoading(true)
                is UITicketDetail.ShoppingListDetailed -> {
                    showLoading(false)
                    // A ticket that is still null after loading renders nothing, so only the
                    // loading indicator is cleared.
                    state.ticket?.also {
                        // A missing html value selects the native layout and hides the WebView;
                        // any non-null html, even an empty string, goes to the WebView branch
                        // instead.
                        if (it.html == null) {
                            requireView().findViewById<WebView>(R.id.webview).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.oldTicketContainer).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.centerName).text = it.centerName
                            requireView().findViewById<TextView>(R.id.centerAddress).text =
                                it.centerAddress
                            // The pattern gives a zero-padded day and month and a four-digit year.
                            // The ticket hour is appended after a single space.
                            val formatoFecha = SimpleDateFormat("dd/MM/yyyy")
                            requireView().findViewById<TextView>(R.id.date).text =
                                "${formatoFecha.format(it.ticketDate)} ${it.ticketHour}"
                            // The euro sign follows the total's string form directly, with no
                            // space and no formatting.
                            requireView().findViewById<TextView>(R.id.totalPrice).text =
                                "${it.ticketTotal}€"

                            // Rows are appended to productZone without clearing it first, so every
                            // detailed state that reaches this branch adds its rows below any rows
                            // already there.
                            loadProducts(it.ticketProducts)

                            setTitle("Ticket: ${it.literalTicket}")
                        } else {
                            requireView().findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.oldTicketContainer).visibility =
                                View.GONE
                            // The !! cannot fail because this branch runs only when html is
                            // non-null; passing null for mime type and encoding leaves both to the
                            // WebView's defaults.
                            requireView().findViewById<WebView>(R.id.webview).loadData(it.html!!, null, null)
                        }

                    }
                }
                is UITicketDetail.Error -> {
                    showLoading(false)
                    displayError(state)
                }
            }
        }

        // The request is issued after observe, so Loading and the result reach the observer that
        // is already attached.
        if (idTicket != null) {
            ticketDetailViewModel.onGetTicketDetail(idTicket)
        }
    }

    /**
     * For each product this adds, in order: a horizontal row, then an EAN line, then an optional
     * promo line, then a blank spacer. The row's details column and total column both have width 0
     * with weights 3 and 1, so they split the width 3:1, giving the details 75% and the total 25%.
     */
    private fun loadProducts(ticketProducts: List<TicketProduct>) {
        // Only the references are reused across iterations; every pass creates new view objects,
        // so no view is added twice.
        var productoLayout: LinearLayout
        var detallesLayout: LinearLayout
        var textView: TextView
        for (product in ticketProducts) {
            productoLayout = LinearLayout(requireContext())
            productoLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            productoLayout.orientation = LinearLayout.HORIZONTAL
            detallesLayout = LinearLayout(requireContext())
            detallesLayout.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                3f
            )
            detallesLayout.orientation = LinearLayout.VERTICAL
            textView = TextView(requireContext())
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textView.text = product.productDesc
            detallesLayout.addView(textView)
            textView = TextView(requireContext())
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // A price of 1.2 and a quantity of 3 would read "1.2€x3", shown centred and in grey
            // under the description.
            textView.text = "${product.productPrice}€x${product.productQuantity}"
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.darker_gray
                )
            )
            detallesLayout.addView(textView)
            productoLayout.addView(detallesLayout)
            textView = TextView(requireContext())
            textView.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
            textView.text = "${product.productTotal}€"
            // The line total is right-aligned within its quarter of the row.
            textView.gravity = Gravity.END
            productoLayout.addView(textView)
            // The row goes into productZone before the EAN line, which keeps the EAN line directly
            // under its product.
            requireView().findViewById<LinearLayout>(R.id.productZone).addView(productoLayout)
            textView = TextView(requireContext())
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textView.text = "EAN: ${product.productEAN}"
            textView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.darker_gray
                )
            )
            requireView().findViewById<LinearLayout>(R.id.productZone).addView(textView)
            // The promo line appears only when the text is non-null and non-empty, marked with a
            // leading "** ".
            if (!product.productPromo.isNullOrEmpty()) {
                textView = TextView(requireContext())
                textView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                textView.text = "** ${product.productPromo}"
                requireView().findViewById<LinearLayout>(R.id.productZone).addView(textView)
            }
            // Blank spacer line between products
            textView = TextView(requireContext())
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            textView.text = " "
            requireView().findViewById<LinearLayout>(R.id.productZone).addView(textView)
        }
    }

    private fun displayError(state: UITicketDetail.Error) {
        // getDialog can return null, in which case no dialog is shown.
        CodeErrorAlertDialog.getDialog(requireContext(), state.type, state.e)?.show()
    }

    override fun onResume() {
        super.onResume()
        showUp()
    }

}
