/*
 * Shows a product's DangerousnessUI items as icons in a RecyclerView; tapping an icon opens a
 * dialog with that item's description. Assigning data diffs the old and new lists by code through
 * DangerousnessAdapterDiffCallback, which posts granular updates instead of a full refresh. The
 * activity field must be set before any icon is tapped, because the dialog is built from it.
 */
package com.torvevel.common.view.cart.products.details

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvevel.common.R
import com.torvevel.common.view.util.loadFitCenterImage
import com.torvevel.common.view.util.safeClick
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dangerousness_row_layout.view.*

class DangerousnessAdapter(): RecyclerView.Adapter<DangerousnessAdapter.DangerousnessViewholder>() {

    var data: List<DangerousnessUI> = listOf()
        set(newList) {
            val result = DiffUtil.calculateDiff(DangerousnessAdapterDiffCallback(field, newList))
            result.dispatchUpdatesTo(this)
            field = newList
        }

    // Only the click dialog uses it; while it is null, a tap throws at the !! in bind instead of
    // showing anything.
    var activity: Activity? = null

    override fun getItemCount(): Int {
        return this.data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DangerousnessViewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dangerousness_row_layout, parent, false)
        return DangerousnessViewholder(view)
    }

    override fun onBindViewHolder(holder: DangerousnessViewholder, position: Int) {
        holder.bind(data[position])
    }

    inner class DangerousnessViewholder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer  {

        fun bind(dangerousness: DangerousnessUI) {
            // imageURL is nullable here; a null value becomes an empty string before loading.
            containerView.image.loadFitCenterImage(dangerousness.imageURL ?: "")

            containerView.image.safeClick {
                // The dialog text is the description field only; fullDescription and name are not
                // shown here.
                val builder = AlertDialog.Builder(activity!!)
                    .setMessage(dangerousness.description)
                builder.show()
            }
        }

    }


    // Items match by code, while contents compare all five fields, so a changed text or image
    // under the same code rebinds that row in place.
    class DangerousnessAdapterDiffCallback(val oldList: List<DangerousnessUI>, val newList: List<DangerousnessUI>): DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].code == newList[newItemPosition].code
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].code == newList[newItemPosition].code &&
                    oldList[oldItemPosition].fullDescription == newList[newItemPosition].fullDescription &&
                    oldList[oldItemPosition].imageURL == newList[newItemPosition].imageURL &&
                    oldList[oldItemPosition].name == newList[newItemPosition].name &&
                    oldList[oldItemPosition].description == newList[newItemPosition].description
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

    }
}
