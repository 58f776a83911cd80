/*
 * Pages through a fixed list of drawable ids in a ViewPager. Each page is a full-size,
 * fit-centered ImageView, built when the pager asks for it and removed from the container when the
 * pager drops it.
 */
package com.calladex.kirby.view.tutorial

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

/**
 * Items are drawable resource ids, one ImageView page per id, shown in list order.
 */
class TutorialAdapter(val context: Context, val items: List<Int>) : PagerAdapter() {

    override fun getCount(): Int = items.size

    /**
     * instantiateItem returns the page view itself as the key object, so a view matches only when
     * it is that same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = ImageView(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.setImageDrawable(ContextCompat.getDrawable(context, items[position]))
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key object is the view that was added, so this cast holds.
        container.removeView(`object` as View)
    }
}
