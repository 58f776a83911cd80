/*
 * Binds a list of Section items to RecyclerView rows that each show a description and an optional
 * image. Assigning data copies the list and redraws every row. Each view holder fills its text and
 * image views from a single Section when it is bound.
 */
package com.calladex.kirby.view.centers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Section
import com.torvevel.common.view.util.loadFitCenterImage
import kotlinx.android.extensions.LayoutContainer

class SectionsAdapter : RecyclerView.Adapter<SectionsAdapter.SectionViewHolder>() {

    /**
     * The setter stores its own ArrayList copy, so later changes to the caller's list do not reach
     * the adapter without a new assignment.
     */
    var data = listOf<Section>()
        set(value) {
            field = ArrayList(value)
            // Refreshes every row, because there is no diffing against the previous list.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_tile_layout, parent, false)
        return SectionViewHolder(v)
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(data[position])
    }

    inner class SectionViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(section: Section) {
            containerView.findViewById<TextView>(R.id.text).text = section.description
            val image = section.image
            val imageView = containerView.findViewById<ImageView>(R.id.image)
            if (image != null) {
                imageView.loadFitCenterImage(image)
            } else {
                // Clearing is needed because recycled rows would otherwise still show the previous
                // section's image.
                imageView.setImageDrawable(null)
            }
        }
    }
}
