/*
 * Shows a list of coupons in a RecyclerView, one inflated row per coupon, and reports taps back
 * through activateListener. Assigning data diffs the old list against the new one with
 * CouponAdaptDiffCallback and dispatches only the changed positions. Each row is then filled by
 * CouponViewholder.bind. Taps never change a coupon in place: the caller gets the coupon and the
 * requested state, and a changed activated flag shows up only after a new list is assigned to
 * data.
 */
package com.calladex.kirby.view.coupons

import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Coupon
import com.google.android.material.button.MaterialButton
import com.torvevel.common.view.util.getResourceImage
import com.torvevel.common.view.util.toSimpleFormatString
import kotlinx.android.extensions.LayoutContainer

/**
 * showUseButton and truncateDescription are fixed for the adapter's lifetime, so every row gets
 * the same button visibility and truncation setting.
 */
class CouponAdapter(
    val showUseButton: Boolean,
    val truncateDescription: Boolean = false,
    val activateListener: (coupon: Coupon, useCoupon: Boolean) -> Unit
) : RecyclerView.Adapter<CouponAdapter.CouponViewholder>() {

    var data: List<Coupon> = emptyList()
        set(newList) {
            // The diff has to run while field still holds the old list, so the new list is stored
            // only after the updates are dispatched.
            DiffUtil.calculateDiff(CouponAdaptDiffCallback(field, newList)).dispatchUpdatesTo(this)
            field = newList
        }

    // The last row gets its own view type
    override fun getItemViewType(position: Int): Int {
        return if (position != data.size - 1) 0 else 1
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewholder {

        return CouponViewholder(
            LayoutInflater.from(parent.context).inflate(R.layout.coupon_row_layout, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CouponViewholder, position: Int) {
        holder.bind(data[position])
    }

    /**
     * bind sets every view it touches on each call, so a recycled row does not keep state from the
     * coupon it showed before.
     */
    inner class CouponViewholder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(coupon: Coupon) {

            // The row and the use button both ask for the opposite of the current activated value,
            // for example false becomes true.
            itemView.setOnClickListener {

                activateListener(coupon, !coupon.activated)
            }

            // ViewOutlineProvider exists only from Lollipop on; using BACKGROUND gives the content
            // an outline shaped like its background drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                itemView.findViewById<ConstraintLayout>(R.id.couponContent)?.run {
                    outlineProvider = ViewOutlineProvider.BACKGROUND
                }
            }

            itemView.findViewById<MaterialButton>(R.id.useCouponButton)?.run {

                setOnClickListener {
                    activateListener(coupon, !coupon.activated)
                }
            }

            val btnUseCoupon = itemView.findViewById<MaterialButton>(R.id.useCouponButton)
            val textView: TextView = itemView.findViewById(R.id.expirationDate)

            btnUseCoupon?.visibility = if (!showUseButton) View.VISIBLE else View.GONE

            val sb = SpannableStringBuilder()
            val boldSpan = StyleSpan(Typeface.BOLD)
            // The builder is still empty here, so boldStart is 0 and the bold span covers the
            // whole validity line.
            val boldStart = sb.length
            sb.append(itemView.context.getString(R.string.alido_desde) + " ")
            // A null start or expiration date is left out, but the words and spaces around it stay
            // in the text.
            coupon.startingDate?.let { sb.append(it.toSimpleFormatString()) }
            sb.append(" " + itemView.context.getString(R.string.alido_hasta) + " ")
            coupon.expirationDate?.let { sb.append(it.toSimpleFormatString()) }
            sb.setSpan(boldSpan, boldStart, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            textView.text = SpannedString(sb)
            textView.visibility = View.VISIBLE

            // Rows are recycled, so both branches set the text and the background colour. Otherwise
            // a reused row would keep the previous coupon's.
            if (coupon.activated) {
                btnUseCoupon.setText(R.string.no_usar)
                btnUseCoupon.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.gray_dark))
            } else {
                btnUseCoupon.setText(R.string.usar)
                btnUseCoupon.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.red))
            }

            val couponTitleTextView = itemView.findViewById<TextView>(R.id.text1)
            val couponTextTextView = itemView.findViewById<TextView>(R.id.text2)
            couponTitleTextView.text = coupon.couponText
            val text = SpannableStringBuilder()
            // The description is text1, a line break, then text2, or discountText if text2 is
            // null, and a trailing line break; with only discountText "10%" it becomes "\n10%\n".
            text.append(coupon.text1 ?: "")
                .appendln()
                .append(coupon.text2 ?: coupon.discountText ?: "")
                .appendln()
            couponTextTextView.text = SpannedString(text)
            // Nothing resets ellipsize or maxLines when this is false, which is consistent only
            // because the flag never changes per row.
            if (truncateDescription) {
                couponTextTextView.ellipsize = TextUtils.TruncateAt.END
                couponTextTextView.maxLines = 3
            }

            itemView.findViewById<ImageView>(R.id.couponTextView)?.run {
                setImageResource(coupon.getResourceImage())
            }

            // The disabledCoupon overlay is shown exactly when the coupon cannot be activated.
            containerView.findViewById<View>(R.id.disabledCoupon)?.run {
                visibility = if (coupon.activable) View.GONE else View.VISIBLE
            }
        }
    }

    class CouponAdaptDiffCallback(
        val oldList: List<Coupon>,
        val newList: List<Coupon>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Two coupons count as the same item when their couponIdentity values are equal.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].couponIdentity == newList[newItemPosition].couponIdentity
        }

        /**
         * Only identity and activated are compared, so an update that changes other fields but
         * neither of these does not rebind the row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

            val oldCoupon = oldList[oldItemPosition]
            val newCoupon = newList[newItemPosition]

            return (oldCoupon.couponIdentity == newCoupon.couponIdentity) &&
                    (oldCoupon.activated == newCoupon.activated)
        }
    }
}
