/*
 * Renders a RecyclerView list that mixes date header rows and folleto rows, both held as
 * FolletoWithHeader. Assigning data runs a DiffUtil pass through CouponAdaptDiffCallback, so only
 * changed rows are notified. onCreateViewHolder picks a layout from the view type, and the view
 * holder binds either the date text or the folleto's title, date range and thumbnail. Tapping a
 * folleto row hands its path to the activateListener given at construction.
 */
package com.calladex.kirby.view.folletos

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.torvevel.common.view.util.loadCropImage
import com.torvevel.common.view.util.toSimpleFormatString
import kotlinx.android.extensions.LayoutContainer

class FolletosAdapter(val activateListener: (String) -> Unit) : RecyclerView.Adapter<FolletosAdapter.FolletosViewholder>() {

    var data: List<FolletoWithHeader> = emptyList()
        set(newList) {
            // The diff runs against the old field before it is replaced, and the update
            // notifications go out before the new list is stored.
            val result = DiffUtil.calculateDiff(CouponAdaptDiffCallback(field, newList))
            result.dispatchUpdatesTo(this)
            field = newList
        }

    // View type 0 is a date header row, 1 a folleto row
    override fun getItemViewType(position: Int): Int {
        return when (data[position].isHeader) {
            true -> 0
            false -> 1
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolletosViewholder {
        return FolletosViewholder(
                when {
                    // Header rows use the platform one-line layout, whose text1 view bind fills
                    // with the date.
                    isHeader(viewType) -> LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
                    else -> LayoutInflater.from(parent.context).inflate(R.layout.folleto_row_layout, parent, false)
                }
        )
    }

    override fun onBindViewHolder(holder: FolletosViewholder, position: Int) {
        holder.bind(data[position])
    }

    private fun isHeader(viewType: Int) = viewType == 0

    inner class FolletosViewholder(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(folletoWithHeader: FolletoWithHeader) {
            if (folletoWithHeader.isHeader) {
                itemView.findViewById<TextView>(android.R.id.text1)?.text = folletoWithHeader.date
            } else {
                with(folletoWithHeader.folleto) {

                    itemView.findViewById<TextView>(R.id.titleTextView).text = name
                    // With a start date the text reads " start - end", each side blank when its
                    // date is missing; with no start date it is cleared, so a recycled view keeps
                    // no old range.
                    if (startDate != null) {
                        itemView.findViewById<TextView>(R.id.descriptionTextView).text =
                                " ${startDate?.toSimpleFormatString() ?: ""} - ${endDate?.toSimpleFormatString() ?: ""}"
                    } else {
                        itemView.findViewById<TextView>(R.id.descriptionTextView).text = ""
                    }

                    itemView.findViewById<ImageView>(R.id.folletoImageView).loadCropImage(thumbnail)
                    // The listener sits on the row's content layout and captures this row's path
                    // at bind time.
                    itemView.findViewById<ConstraintLayout>(R.id.folletoContent).setOnClickListener {activateListener(path!!) }
               }
            }
        }
    }

    class CouponAdaptDiffCallback(
            val oldList: List<FolletoWithHeader>,
            val newList: List<FolletoWithHeader>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity is the wrapped folleto's id, for header rows too, since each of them
            // carries a Folleto.
            return oldList[oldItemPosition].folleto.id == newList[newItemPosition].folleto.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only the folleto is destructured here; isHeader and date are read by index below.
            val (oldFolleto, _, _) = oldList[oldItemPosition]
            val (folleto, _, _) = newList[newItemPosition]
            // Contents count as equal only when every field shown by the row matches.
            return oldFolleto.id == folleto.id &&
                    oldFolleto.name == folleto.name &&
                    oldFolleto.startDate == folleto.startDate &&
                    oldFolleto.endDate == folleto.endDate &&
                    oldFolleto.thumbnail == folleto.thumbnail &&
                    oldFolleto.path == folleto.path &&
                    oldList[oldItemPosition].isHeader == newList[newItemPosition].isHeader &&
                    oldList[oldItemPosition].date == newList[newItemPosition].date
        }
    }
}
