/*
 * Shows swipeable tutorial slide images inside a FrameLayout inflated from tutorial_layout. About
 * 100 ms after construction, and on the main thread, it attaches the pager adapter, links the tab
 * dots to the pager and wires the close image to closeListener.
 */
package com.calladex.kirby.view.tutorial

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.calladex.kirby.R
import com.google.android.material.tabs.TabLayout

import java.util.Timer

import kotlin.concurrent.schedule

class TutorialView(
    context: Context,
    val locale: String,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    internal val itemsCat = listOf(
        R.drawable.diapositiva1_ca,R.drawable.diapositiva2_ca,
        R.drawable.diapositiva3_ca,R.drawable.diapositiva4_ca,
        R.drawable.diapositiva5_ca,R.drawable.diapositiva6_ca,
        R.drawable.diapositiva7_ca,R.drawable.diapositiva8_ca,
        R.drawable.diapositiva9_ca,R.drawable.diapositiva10_ca,
        R.drawable.diapositiva11_ca
    )

    internal val itemsEs = listOf(
        R.drawable.diapositiva1_es,R.drawable.diapositiva2_es,
        R.drawable.diapositiva3_es,R.drawable.diapositiva4_es,
        R.drawable.diapositiva5_es,R.drawable.diapositiva6_es,
        R.drawable.diapositiva7_es,R.drawable.diapositiva8_es,
        R.drawable.diapositiva9_es,R.drawable.diapositiva10_es,
        R.drawable.diapositiva11_es
    )
    /**
     * Read at tap time, so it can be assigned any time before the close image is tapped.
     */
    var closeListener:() -> Unit = {}

    init {

        LayoutInflater.from(context).inflate(R.layout.tutorial_layout, this, true)
        // Wire up the pager on the main thread shortly after inflation
        val setupTimer = Timer("SettingUp", false)
        setupTimer.schedule(100L) {
            // Cancelling the timer inside its only task lets the timer thread end after this
            // single run.
            setupTimer.cancel()
            // The timer task runs on the timer's background thread, so the view changes are posted
            // to the main looper.
            Handler(Looper.getMainLooper()).post {
                // Only a locale of exactly "ca" picks itemsCat; any other value picks itemsEs.
                findViewById<ViewPager>(R.id.tutorialViewPager).adapter = TutorialAdapter(context, if (locale == "ca") itemsCat else itemsEs)
                findViewById<TabLayout>(R.id.tabDots).setupWithViewPager(findViewById<ViewPager>(R.id.tutorialViewPager))
                findViewById<ImageView>(R.id.closeTutorialImage).setOnClickListener {
                    closeListener.invoke()
                }
            }
        }

    }
}
