/*
 * Shows catalogue thumbnails in a RecyclerView. Tapping one opens its document in the embedded PDF
 * screen. The adapter keeps no list of its own: items arrive through ListAdapter.submitList, and
 * getItem supplies each one to a holder. The holder binds both the image and the click action from
 * that single item.
 */
package com.calladex.kirby.view.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Folleto
import com.torvevel.common.view.util.loadCropImage
import com.torvevel.common.view.util.safeClick

/**
 * ListAdapter works out row changes with FolletoDiffCallback, so callers replace the whole list
 * with submitList and do not notify the adapter by hand.
 */
class CatalogHomeAdapter :
    ListAdapter<Folleto, CatalogHomeAdapter.FolletoViewHolder>(FolletoDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolletoViewHolder {
        return FolletoViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: FolletoViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class FolletoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Folleto) {
            // The same ImageView is looked up again below for the click listener; holders are
            // recycled, so both the image and the listener are reset on every bind.
            itemView.findViewById<ImageView>(R.id.image).loadCropImage(item.thumbnail)

            // The listener captures this bind's item, so a recycled row navigates with the path of
            // the item it shows now.
            itemView.findViewById<ImageView>(R.id.image).safeClick {
                val data = item.path
                itemView.findNavController().navigate(
                    HomeFragmentDirections.actionHomeToPdfEmbedded(
                        data ?: ""
                    )
                )
            }
        }

        companion object {
            fun from(parent: ViewGroup): FolletoViewHolder {
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // passed only so the layout params resolve.
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.catalog_home_view, parent,
                    false
                )
                return FolletoViewHolder(view)
            }
        }

    }

}
