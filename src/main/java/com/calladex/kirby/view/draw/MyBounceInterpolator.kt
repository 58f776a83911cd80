package com.calladex.kirby.view.draw

import android.view.animation.Interpolator

/**
 * A damped bounce: the value overshoots 1 and settles on it. A smaller amplitude settles sooner,
 * a higher frequency bounces more often.
 */
class MyBounceInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {

    override fun getInterpolation(time: Float): Float {
        return (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1).toFloat()
    }
}
