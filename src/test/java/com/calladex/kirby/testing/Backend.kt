package com.calladex.kirby.testing

import com.calladex.kirby.stub.backend.BackendServer
import java.io.IOException

/**
 * The backend stand-in for the tests: one server per test JVM on 127.0.0.1, with `kirby.api.url`
 * (read by com.calladex.kirby.BuildConfig.API_URL) pointing at it. [restart] gives fresh seeded
 * state on the same port, so the URL the app has already read stays valid.
 */
object Backend {
    const val URL_PROPERTY = "kirby.api.url"

    // Kept in the system properties: Robolectric may load this object in more than one class loader.
    private const val INSTANCE_KEY = "kirby.testing.backend"

    /** Starts the stand-in if none runs yet; returns its base URL. */
    @Synchronized
    fun start(): String = (System.getProperties()[INSTANCE_KEY] != null).let { running ->
        if (running) System.getProperty(URL_PROPERTY) else restart()
    }

    /** Stops the running stand-in (if any) and starts a freshly seeded one on the same port. */
    @Synchronized
    fun restart(): String {
        val old = System.getProperties()[INSTANCE_KEY]
        val port = old?.let { it.javaClass.getMethod("port").invoke(it) as Int } ?: 0
        old?.let { it.javaClass.getMethod("stop").invoke(it) }
        val server = startOn(port)
        System.getProperties()[INSTANCE_KEY] = server
        System.setProperty(URL_PROPERTY, server.baseUrl())
        return server.baseUrl()
    }

    private fun startOn(port: Int): BackendServer {
        var failure: IOException? = null
        repeat(50) {
            try {
                return BackendServer.start(port)
            } catch (e: IOException) {
                failure = e
                Thread.sleep(100)
            }
        }
        throw failure!!
    }
}
