/*
 * Shows a list of Draw items as a carousel of images, one row per draw. Assigning `data` swaps the
 * whole list and rebinds every row. Each bind loads the draw's image with a placeholder. Draws
 * that have an image and are not default navigate from the home destination to the draw detail
 * screen, passing the draw converted with toDrawUi.
 */
package com.calladex.kirby.view.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.calladex.kirby.R
import com.calladex.kirby.view.draw.toDrawUi
import com.calladex.shopperassistant.domain.model.Draw
import com.torvevel.common.view.util.loadFitCenterOriginalSizeImage
import com.torvevel.common.view.util.safeClick

class ViewsSliderAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * There is no diffing: each assignment replaces the whole list and calls notifyDataSetChanged,
     * so every visible row is bound again, even when only one draw changed.
     */
    var data : List<Draw> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The holder keeps no view references, so each bind looks up R.id.image again through
     * findViewById.
     */
    class SliderViewHolder(view: View) : ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.carousel_image_layout, parent, false)
        return SliderViewHolder(view)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // onCreateViewHolder only creates SliderViewHolder, so the when needs no other branch.
        when (holder) {
            is SliderViewHolder -> {
                val draw = data[position]
                val imageUrl = (draw.image)
                // Draws without an image show the placeholder and get an empty click handler.
                if (imageUrl != null) {
                    holder.itemView.findViewById<ImageView>(R.id.image).loadFitCenterOriginalSizeImage(
                        path = imageUrl,
                        placeHolder = R.drawable.no_image_kirby
                    )

                    // Default draws are not clickable through to the detail screen
                    if(draw.isDefault) {
                        // A handler is bound in every branch, so a recycled view always gets a
                        // handler for the draw it now shows.
                        holder.itemView.findViewById<ImageView>(R.id.image).safeClick {}
                    }else{
                        holder.itemView.findViewById<ImageView>(R.id.image).safeClick {
                            // The action comes from HomeFragmentDirections, so the adapter expects
                            // home to be the current navigation destination when an image is
                            // tapped.
                            holder.itemView.findNavController().navigate(HomeFragmentDirections.actionHomeToDrawDetailActivity(draw.toDrawUi()))
                        }
                    }
                } else {
                    // The placeholder is set here so that a recycled view does not keep the image
                    // of the draw it showed before.
                    holder.itemView.findViewById<ImageView>(R.id.image).setImageResource(R.drawable.no_image_kirby)
                    holder.itemView.findViewById<ImageView>(R.id.image).safeClick {}
                }
            }
        }
    }
}
