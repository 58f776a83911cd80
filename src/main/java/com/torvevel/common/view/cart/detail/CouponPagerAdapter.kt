/*
 * Supplies ViewPager pages, one per entry in coupons, each inflated from coupon_row_layout and
 * filled with the coupon text, an optional discount line, a bold validity line and an image. Pages
 * are added to the container in instantiateItem and removed in destroyItem, and getItemPosition
 * makes the pager rebuild all of them whenever it is told the data changed. Outside client mode
 * each page shows a use button. The first press asks for confirmation through a dialog, and after
 * that is accepted sessionAccepted stays true, so later presses on any page go straight to the
 * barcode dialog.
 */
package com.torvevel.common.view.cart.detail

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.calladex.shopperassistant.domain.model.Coupon
import com.google.android.material.button.MaterialButton
import com.torvevel.common.R
import com.torvevel.common.view.util.CouponAlertDialogBuilder
import com.torvevel.common.view.util.getResourceImage
import com.torvevel.common.view.util.safeClick
import com.torvevel.common.view.util.toSimpleFormatString

class CouponPagerAdapter(
    var context: Context,
    var coupons: List<Coupon>,
    val viewModel: CartDetailViewModel,
    var isClientMode: Boolean
) :
    PagerAdapter() {

    private var layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Shared by every page; only the confirmation callback sets it, and nothing here resets it, so
     * one acceptance skips the dialog for all coupons afterwards.
     */
    var sessionAccepted = false

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Keys are the ConstraintLayout roots returned by instantiateItem, so the check is
        // identity between view and key; a key of any other type makes the cast throw.
        return view == obj as ConstraintLayout
    }

    override fun getCount(): Int {
        return coupons.size
    }

    // Always POSITION_NONE, so every page is rebuilt on notifyDataSetChanged
    override fun getItemPosition(obj: Any): Int {
        val constraintLayout = obj as ConstraintLayout
        coupons.forEach {
            if (it.couponIdentity == constraintLayout.tag) {
                return -2
            }
        }
        return -2
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val specialOfferView = layoutInflater.inflate(
            R.layout.coupon_row_layout,
            container,
            false
        )



        val v1 = specialOfferView.findViewById<TextView>(R.id.text1)
        v1.text = coupons[position].couponText

        val v2 = specialOfferView.findViewById<TextView>(R.id.text2)
        // The discount line is shown only for non-null, non-empty text; otherwise it is GONE so it
        // takes no space in the row.
        if (coupons[position].discountText.isNullOrEmpty()
                .not() && coupons[position].discountText!!.length > 0
        ) {
            v2.text = coupons[position].discountText
            v2.visibility = View.VISIBLE
        } else {
            v2.visibility = View.GONE
        }

        val v3 = specialOfferView.findViewById<TextView>(R.id.expirationDate)
        val spannableStringBuilder = SpannableStringBuilder()
        val styleSpan = StyleSpan(Typeface.BOLD)
        // The builder is still empty, so spanStart is 0 and the bold span set below covers the
        // whole validity line.
        val spanStart = spannableStringBuilder.length
        // With a start date the line is desde label, space, start date, space, hasta label, space,
        // expiry date; without one it is the hasta2 label, a space and the expiry date, and a null
        // expiry leaves just the label and trailing space.
        if (coupons[position].startingDate != null) {
            spannableStringBuilder.append(context.getString(R.string.alido_desde) + " ")
            spannableStringBuilder.run {
                coupons[position].startingDate?.let {
                    append(it.toSimpleFormatString())
                }
            }
            spannableStringBuilder.append(" " + context.getString(R.string.alido_hasta) + " ")
            spannableStringBuilder.run {
                coupons[position].expirationDate?.let {
                    append(it.toSimpleFormatString())
                }
            }
        } else {
            spannableStringBuilder.append(context.getString(R.string.alido_hasta2) + " ")
            spannableStringBuilder.run {
                coupons[position].expirationDate?.let {
                    append(it.toSimpleFormatString())
                }
            }
        }
        spannableStringBuilder.setSpan(
            styleSpan,
            spanStart,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Copying into a SpannedString freezes the text, so no later insertion can widen the
        // inclusive start of the span.
        val spannedString = SpannedString(spannableStringBuilder)
        v3.text = spannedString
        v3.visibility = View.VISIBLE
        val useCupon = specialOfferView.findViewById<MaterialButton>(R.id.useCouponButton)

        specialOfferView.findViewById<ImageView>(R.id.couponTextView).setImageResource(
            coupons[position].getResourceImage()
        )

        // PagerAdapter requires the page to be attached here; the same view is returned as the key
        // later matched in isViewFromObject and passed to destroyItem.
        container.addView(specialOfferView)
        specialOfferView.findViewById<LinearLayout>(R.id.expirationDateContainer)?.visibility =
            View.VISIBLE

        if (isClientMode) {
            useCupon.visibility = View.GONE
        } else {
            useCupon.visibility = View.VISIBLE
            // coupons[position] is read when the button is pressed, so it uses whatever list
            // coupons holds at that moment.
            useCupon.safeClick {
                if (sessionAccepted) {
                    useCoupon(coupons[position])
                } else {
                    alertSessionCouponUsage(coupons[position])
                }
            }
        }
        specialOfferView.tag = coupons[position].couponCode
        return specialOfferView
    }

    private fun alertUnuseCoupon(couponIdentity: Coupon) {
        val dialog = CouponAlertDialogBuilder.buildUnuserCoupon(context, {
            viewModel.onUnuseCoupon(couponIdentity)
        })
        if (dialog != null) dialog.show()
    }

    private fun alertSessionCouponUsage(couponIdentity: Coupon) {
        // Only the confirm callback marks the session accepted and opens the barcode, and nothing
        // is shown if the builder returns null.
        val dialog = CouponAlertDialogBuilder.buildAlertAreYouSure(context, {
            sessionAccepted = true
            useCoupon(couponIdentity)
        })
        if (dialog != null) dialog.show()
    }

    private fun useCoupon(coupon: Coupon) {
        // Shows the coupon as a barcode with isEAN128 set; the dialog's callback does nothing.
        val dialog = CouponAlertDialogBuilder.buildBarcodeCoupon(context, coupon, {
        }, isEAN128 = true)
        if (dialog != null) dialog.show()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as ConstraintLayout)
    }
}
