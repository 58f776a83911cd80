/*
 * Shows the cart's coupon list, either used or available coupons, chosen by a boolean argument
 * read when the view is inflated. The coupons view model's state drives the screen: loading shows
 * a spinner, a list fills the adapter or shows an empty placeholder, and an error opens a dialog.
 * Tapping a coupon passes it to the coupons view model. The continue button copies the collected
 * used coupons into the cart view model and moves to the summary.
 */
package com.torvevel.common.view.cart.coupons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.torvevel.common.R
import com.torvevel.common.view.cart.ShoppingCartViewModel
import com.calladex.kirby.view.coupons.CouponAdapter
import com.torvevel.common.view.coupons.CouponsViewModel
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.showLoading
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class CouponsCartFragment : Fragment() {
    private val viewModel: CouponsViewModel by viewModel()
    /**
     * Koin's sharedViewModel scopes this to the activity, so coupons added here stay visible after
     * navigating to the summary.
     */
    private val cartViewModel: ShoppingCartViewModel by sharedViewModel()

    /**
     * Assigned only in bindUi; reading it earlier throws because it is lateinit.
     */
    lateinit var adapter: CouponAdapter

    private var showUsedCoupons: Boolean = false
    private val usedArg = "used"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no arguments bundle, or no "used" key, this falls back to false and shows available
        // coupons.
        showUsedCoupons = arguments?.getBoolean(usedArg) ?: false
        return inflater.inflate(R.layout.coupons_cart_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before observing, because LiveData may deliver a value at once and the observer
        // writes adapter.data.
        bindUi()

        viewModel.state.observe(viewLifecycleOwner) { coupons ->
            when (coupons) {
                is CouponsViewModel.UICoupons.Loading -> showLoading(true)
                is CouponsViewModel.UICoupons.CouponList -> {
                    // A null list and an empty list both show the placeholder; the adapter keeps
                    // its previous data in that case.
                    if (coupons.coupons.isNullOrEmpty()) {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.couponsList).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.couponsList).visibility =
                            View.VISIBLE
                        adapter.data = coupons.coupons
                    }
                    showLoading(false)
                }
                is CouponsViewModel.UICoupons.Error -> {
                    showLoading(false)
                    displayError(coupons)
                }
            }
        }

        // Asks for coupons only after the observer is registered, so the first state change is
        // seen.
        viewModel.onCouponsShown(showUsedCoupons)
    }

    private fun bindUi() {
        requireView().findViewById<TextView>(R.id.emptyContentText).text =
            resources.getString(if (showUsedCoupons) R.string.no_hay_cupones_utilizados else R.string.no_hay_cupones_disponibles)

        adapter = CouponAdapter(showUsedCoupons) { coupon, state ->
            viewModel.useCoupon(coupon, state)
        }

        requireView().findViewById<RecyclerView>(R.id.couponsList).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.couponsList).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        requireView().findViewById<MaterialButton>(R.id.continueButton).setOnClickListener {
            // The list order follows the iteration order of the usedCoupons map.
            cartViewModel.addCoupons(viewModel.usedCoupons.values.toList())
            findNavController().navigate(CouponsCartFragmentDirections.actionCouponsFragmentToSummaryCartFragment2())
        }
    }

    private fun displayError(error: CouponsViewModel.UICoupons.Error) {
        val alertDialog = CodeErrorAlertDialog.getDialog(
            requireContext(),
            error.type,
            error.e
        )

        // getDialog may return null, and then no dialog is shown.
        alertDialog?.show()
    }
}
