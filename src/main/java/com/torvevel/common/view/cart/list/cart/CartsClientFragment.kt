/*
 * Shows the user's carts in a list driven by a view model that Koin shares with the host activity.
 * onViewCreated wires the RecyclerView, the swipe-to-refresh gesture and an observer on the view
 * model's state. onResume requests the orders, and each emitted state sets the loading indicator,
 * refresh spinner, empty-list text and adapter data. Tapping a row, or a CartNotifiedResult, opens
 * that cart's detail screen. A session error shows a dialog that leaves the screen through a back
 * press.
 */
package com.torvevel.common.view.cart.list.cart

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calladex.shopperassistant.domain.model.CartWithDetailedProducts
import com.torvevel.common.R
import com.torvevel.common.view.cart.list.CartsClientViewModel
import com.torvevel.common.view.cart.list.CartsClientViewModel.UICartsCenter
import com.torvevel.common.view.cart.list.OrdersAdapter
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.setTitle
import com.torvevel.common.view.util.showLoading
import com.torvevel.common.view.util.showUp
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CartsClientFragment: Fragment() {

    /**
     * sharedViewModel scopes the instance to the host activity, so it outlives this fragment's
     * view and is shared with other fragments of that activity.
     */
    private val orderViewModel: CartsClientViewModel by sharedViewModel()

    companion object {
        fun newInstance(): CartsClientFragment {
            return CartsClientFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.cart_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.listCarts)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.listCarts).layoutManager = LinearLayoutManagerWrapper(requireContext())
        requireView().findViewById<RecyclerView>(R.id.listCarts).adapter = OrdersAdapter {
            goToCart(it, view)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCarts).setOnRefreshListener {
            // Pull-to-refresh passes true, while onResume calls getOrders with no argument.
            orderViewModel.getOrders(true)
        }
        orderViewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                is UICartsCenter.Loading -> showLoading(true)
                is UICartsCenter.CartsResult -> {
                    showLoading(false)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCarts).isRefreshing = false
                    // The empty text and the list always take opposite visibilities: a null or
                    // empty list shows the text and hides the RecyclerView, and a list with one
                    // cart does the reverse.
                    requireView().findViewById<TextView>(R.id.emptyListCarts).visibility = if (it.list != null && it.list.isNotEmpty()) View.GONE else View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.listCarts).visibility = if (it.list != null && it.list.isNotEmpty()) View.VISIBLE else View.GONE
                    (requireView().findViewById<RecyclerView>(R.id.listCarts).adapter as OrdersAdapter).data = it.list
                }
                is UICartsCenter.CartNotifiedResult -> {
                    // Unlike CartsResult, this branch hides the loading indicator only after the
                    // adapter data is set.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCarts).isRefreshing = false
                    requireView().findViewById<TextView>(R.id.emptyListCarts).visibility = if (it.listCarts != null && it.listCarts.isNotEmpty()) View.GONE else View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.listCarts).visibility = if (it.listCarts != null && it.listCarts.isNotEmpty()) View.VISIBLE else View.GONE
                    (requireView().findViewById<RecyclerView>(R.id.listCarts).adapter as OrdersAdapter).data = it.listCarts
                    showLoading(false)
                    // Once the list is refreshed, this navigates straight to the cart chosen by
                    // the view model without waiting for a tap.
                    goToCart(it.selectedCart, view)

                }
                is UICartsCenter.Error -> {
                    showLoading(false)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCarts).isRefreshing = false
                    // The spinners are reset first so they do not keep running behind the dialog.
                    showError(it)
                }
                is UICartsCenter.SessionError -> {
                    showLoading(false)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshCarts).isRefreshing = false
                    displaySessionError()
                }
            }
        })
    }

    private fun goToCart(cart: CartWithDetailedProducts, view: View) {
        // The generated navigation action carries the cart number and whether the cart is historic
        // to the detail screen.
        val action = CartsClientFragmentDirections.actionCartsClientFragmentToCartDetailFragment2(cart.cartNumber, cart.isHistoric())
        view.findNavController().navigate(action)
    }

    private fun showError(error: UICartsCenter.Error) {
        // getDialog may return null, and then no dialog is shown.
        CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.exception)?.show()
    }

    private fun displaySessionError() {
        showLoading(false)
        // setCancelable(false) blocks back-press and outside-touch dismissal, so the dialog closes
        // only through its button or through other dismissals.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setMessage(getString(R.string.order_session_error))
            .setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
                (dialog as AlertDialog).setOnDismissListener(null)
                // The dismiss listener is cleared before this runs, so pressing the button
                // triggers onBackPressed once rather than a second time when the dialog closes.
                activity?.onBackPressed()
            }
            .setOnDismissListener {
                // This covers dismissals that do not come through the positive button.
                activity?.onBackPressed()
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        showUp()
        setTitle(getString(R.string.mis_pedidos))
        // Orders are requested each time the screen resumes, including on return from the cart
        // detail screen.
        orderViewModel.getOrders()
    }


    inner class LinearLayoutManagerWrapper : LinearLayoutManager {
        constructor(context: Context) : super(context)
        constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
        constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

        /**
         * Returning false makes RecyclerView skip the predictive pre-layout pass, so adapter
         * changes are laid out without predictive item animations.
         */
        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }
}
