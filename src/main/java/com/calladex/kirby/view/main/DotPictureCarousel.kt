/*
 * Builds a paged carousel from a ViewPager2 and a TabLayout that shows one tab per page. All setup
 * happens in init, so the view works once it is inflated from XML or created in code.
 */
package com.calladex.kirby.view.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.Draw
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class DotPictureCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.tab_carrousel_layout, this, true)
        val viewPager = findViewById<ViewPager2>(R.id.carouselViewPager)
        // The adapter is attached to the pager before its data is set. It is filled with a single
        // default Draw, so the carousel has exactly one page.
        with(
            ViewsSliderAdapter().also {
                viewPager.adapter = it
            }) { data = listOf(Draw()) }
        val tabLayout = findViewById<TabLayout>(R.id.carouselTabLayout)
        // The configure lambda leaves each tab blank, so tabs act only as page indicators. attach
        // makes one tab per adapter item, here one.
        TabLayoutMediator(tabLayout, viewPager) { _, _ -> }.attach()
    }
}
