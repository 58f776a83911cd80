/*
 * Shows a drawable resource id in the ImageView it wraps, resolving the id through that view's own
 * context on each bind call.
 */
package com.calladex.kirby.view.tutorial

import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.extensions.LayoutContainer

class TutorialHolder2(override val containerView: ImageView):RecyclerView.ViewHolder(containerView),LayoutContainer{

    fun bind(drawable:Int){
        containerView.setImageDrawable(ContextCompat.getDrawable(containerView.context,drawable))
    }

}
