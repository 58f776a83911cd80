/*
 * Lets a ViewPager wrap its height to one page. When the parent caps the height, the child at the
 * stored index is measured without a height limit, and its height becomes the pager's exact
 * height. Call reMeasureCurrentPage when that page changes, or the pager keeps the earlier child's
 * height.
 */
package com.torvevel.common.view.util

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose height follows the measured height of the current page.
 */
class WrapContentViewPager : ViewPager {
    private var mCurrentPagePosition = 0

    constructor(context: Context)
            : super(context)

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        try {
            // Only AT_MOST specs, such as those produced by wrap_content, are changed; EXACTLY and
            // UNSPECIFIED pass through unchanged.
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
                val child = getChildAt(mCurrentPagePosition)
                if (child != null) {
                    // UNSPECIFIED lets the child report its full height, so a child 480px tall
                    // makes the pager exactly 480px.
                    child.measure(
                        widthMeasureSpec,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    val h = child.measuredHeight
                    heightMeasureSpec =
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
                }
            }
        } catch (e: Exception) {
            // On any failure the original height spec is used.
            e.printStackTrace()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun reMeasureCurrentPage(position: Int) {
        mCurrentPagePosition = position
        // requestLayout runs onMeasure again with the new index.
        requestLayout()
    }
}
