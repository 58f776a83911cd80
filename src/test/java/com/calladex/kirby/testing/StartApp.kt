package com.calladex.kirby.testing

import org.junit.Assume.assumeTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (README): the backend stand-in on 127.0.0.1 and the app from its launcher
 * activity, printing the screen it reaches. Runs only when `-Dkirby.start` is given.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val kirby = KirbyRule()

    @Test
    fun start() {
        assumeTrue(System.getProperty("kirby.start") != null)
        println("Backend stand-in: " + System.getProperty(Backend.URL_PROPERTY))
        val activity = KirbyApp.launch()
        KirbyApp.idleFor(System.getProperty("kirby.start").toLongOrNull() ?: 2000)
        println("Screen: " + KirbyApp.screen(activity))
    }
}
