/*
 * Shows either used or available coupons, chosen by a boolean argument set in newInstance.
 * onViewCreated first builds the adapter and empty-state text, then observes the view model's
 * state, and only after that calls onCouponsShown. Tapping a coupon calls onCouponShow, and the
 * CouponDisplay or CouponFirstSession state that follows opens a barcode dialog; the first-session
 * case shows a confirmation alert first. Loading states toggle a shared indicator, and errors hide
 * it and open an error dialog.
 */
package com.calladex.kirby.view.coupons

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.BuildConfig
import com.calladex.kirby.R
import com.calladex.kirby.view.main.ToolbarKirby
import com.calladex.shopperassistant.domain.model.Coupon
import com.torvevel.common.view.coupons.CouponsViewModel
import com.torvevel.common.view.coupons.CouponsViewModel.UICoupons
import com.torvevel.common.view.util.CodeErrorAlertDialog
import com.torvevel.common.view.util.CouponAlertDialogBuilder
import com.torvevel.common.view.util.setVisible
import com.torvevel.common.view.util.showLoading
import org.koin.androidx.viewmodel.ext.android.viewModel

class CouponsFragment : Fragment() {

    companion object {
        fun newInstance(showUsed: Boolean): CouponsFragment {
            val res = CouponsFragment()
            val b = Bundle()
            // usedArg is an instance field initialised at construction, so the key read here on
            // the new instance matches the one onCreateView reads back.
            b.putBoolean(res.usedArg, showUsed)
            res.arguments = b
            return res
        }
    }

    private val viewModel: CouponsViewModel by viewModel()
    lateinit var adapter: CouponAdapter
    private var showUsedCoupons = false
    private val usedArg = "used"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no arguments bundle the fragment falls back to available coupons.
        showUsedCoupons = arguments?.getBoolean(usedArg) ?: false

        return inflater.inflate(R.layout.coupons_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the observer is attached, because the CouponList branch writes to the
        // lateinit adapter, which would throw if still unset.
        bindUi()

        viewModel.state.observe(viewLifecycleOwner) { state ->

            when (state) {
                is UICoupons.Loading -> showLoading(true)
                is UICoupons.CouponList -> {
                    // A null list and an empty list both show the placeholder and hide the
                    // RecyclerView; only a non-empty list is handed to the adapter.
                    if (state.coupons.isNullOrEmpty()) {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent)
                            .setVisible(true)
                        requireView().findViewById<RecyclerView>(R.id.couponsList)
                            .setVisible(false)
                    } else {
                        requireView().findViewById<FrameLayout>(R.id.emptyContent)
                            .setVisible(false)
                        requireView().findViewById<RecyclerView>(R.id.couponsList)
                            .setVisible(true)
                        adapter.data = state.coupons
                    }
                    showLoading(false)
                }
                is UICoupons.CouponDisplay -> {
                    showCouponPopup(state.coupon)
                }
                is UICoupons.CouponFirstSession -> {
                    // The confirmation callback ignores its argument and opens the same barcode
                    // popup as CouponDisplay.
                    val alert =
                        CouponAlertDialogBuilder.buildAlertAreYouSure(requireContext(), { _ ->
                            showCouponPopup(state.coupon)
                        })
                    alert?.show()
                }
                is UICoupons.Error -> {
                    showLoading(false)
                    displayError(state)
                }
            }
        }

        // Runs after the observer is registered and passes the used/available flag to the view
        // model.
        viewModel.onCouponsShown(showUsedCoupons)
    }

    private fun bindUi() {
        requireView().findViewById<TextView>(R.id.emptyContentText).text =
            if (showUsedCoupons)
                resources.getString(R.string.no_hay_cupones_utilizados)
            else
                resources.getString(R.string.no_hay_cupones_disponibles)

        // The click callback drops its second argument and forwards only the coupon; the view
        // model answers through the state observer above.
        this.adapter = CouponAdapter(showUsedCoupons) { coupon, _ -> viewModel.onCouponShow(coupon) }
        requireView().findViewById<RecyclerView>(R.id.couponsList).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.couponsList).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
    }

    fun showCouponPopup(coupon: Coupon) {
        // The dialog builder may return null, and every later use goes through safe calls, so
        // nothing is shown or resized in that case.
        val alert = CouponAlertDialogBuilder.buildBarcodeCoupon(
            requireContext(),
            // the popup gets a copy with its third property cleared
            coupon.copy(coupon.couponIdentity, coupon.couponCode, null),
            {},
            {},
            BuildConfig.IS_EAN128
        )
        alert?.show()
        // The dialog window's current attributes are copied after show(), then widened to the full
        // screen width with content height and written back.
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(alert?.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        alert?.window?.attributes = lp
    }


    private fun displayError(error: UICoupons.Error) {
        // The error type and exception both go to the dialog factory; a null dialog is skipped.
        val alert = CodeErrorAlertDialog.getDialog(requireContext(), error.type, error.e)
        alert?.show()
    }

    override fun onResume() {
        // The title is set on every resume, and only when the host activity is a ToolbarKirby.
        super.onResume()
        (activity as? ToolbarKirby)?.setTitle(getString(R.string.cupones))
    }

}
