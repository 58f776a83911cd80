package com.torvevel.common.view.coupons

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.shopperassistant.domain.model.Coupon
import com.google.android.material.button.MaterialButton
import com.torvevel.common.R
import com.torvevel.common.view.util.getResourceImage
import com.torvevel.common.view.util.toSimpleFormatString

/**
 * Coupon rows. With showMoreInfo the rows only show the coupons; otherwise each row has a use
 * button. A tap reports the coupon and the opposite of its activation.
 */
class CouponAdapter(
    val showMoreInfo: Boolean,
    val itemClickListener: (coupon: Coupon, use: Boolean) -> Unit
) : RecyclerView.Adapter<CouponAdapter.CouponViewholder>() {

    private var data: List<Coupon> = emptyList()

    fun setData(newList: List<Coupon>) {
        DiffUtil.calculateDiff(CouponDiffCallback(data, newList)).dispatchUpdatesTo(this)
        data = newList
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CouponViewholder(
        LayoutInflater.from(parent.context).inflate(R.layout.coupon_row_layout, parent, false)
    )

    override fun onBindViewHolder(holder: CouponViewholder, position: Int) {
        holder.bind(data[position])
    }

    inner class CouponViewholder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(coupon: Coupon) {
            val useButton = itemView.findViewById<MaterialButton>(R.id.useCouponButton)
            itemView.setOnClickListener { itemClickListener(coupon, !coupon.activated) }
            useButton.setOnClickListener { itemClickListener(coupon, !coupon.activated) }
            useButton.visibility = if (showMoreInfo) View.GONE else View.VISIBLE
            useButton.setText(if (coupon.activated) R.string.no_usar else R.string.usar)

            itemView.findViewById<TextView>(R.id.text1).text = coupon.couponText
            itemView.findViewById<TextView>(R.id.text2).text = coupon.text1 ?: coupon.discountText ?: ""
            itemView.findViewById<TextView>(R.id.expirationDate).text =
                "${itemView.context.getString(R.string.alido_hasta)} ${coupon.expirationDate?.toSimpleFormatString() ?: ""}"
            itemView.findViewById<ImageView>(R.id.couponTextView).setImageResource(coupon.getResourceImage())
            itemView.findViewById<View>(R.id.disabledCoupon).visibility = View.GONE
        }
    }

    class CouponDiffCallback(val oldList: List<Coupon>, val newList: List<Coupon>) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].couponIdentity == newList[newItemPosition].couponIdentity

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            areItemsTheSame(oldItemPosition, newItemPosition) &&
                    oldList[oldItemPosition].activated == newList[newItemPosition].activated
    }
}
