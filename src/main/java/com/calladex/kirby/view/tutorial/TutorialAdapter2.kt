/*
 * Feeds a RecyclerView one full-size ImageView per drawable resource id in items, building each
 * view in code and letting TutorialHolder2 load the drawable when it is bound.
 */
package com.calladex.kirby.view.tutorial

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class TutorialAdapter2(val context: Context, val items:List<Int>):RecyclerView.Adapter<TutorialHolder2>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialHolder2 {

        val view = ImageView(context)
        // MATCH_PARENT in both directions makes each page fill the list.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        return TutorialHolder2(view)

    }

    override fun getItemCount() = items.count()

    override fun onBindViewHolder(holder: TutorialHolder2, position: Int) {
        holder.bind(items[position])
    }


}
