package com.calladex.kirby.testing

import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin

/**
 * Use in every Robolectric test that runs the app:
 * `@get:Rule val kirby = KirbyRule()`.
 * Before the test: a freshly seeded backend stand-in (same port, see [Backend]).
 * After the test: Koin stopped, so the next test's KirbyApplication.onCreate can start it again.
 */
class KirbyRule(private val freshBackend: Boolean = true) : TestRule {

    override fun apply(base: Statement, description: Description): Statement = object : Statement() {
        override fun evaluate() {
            try {
                if (freshBackend) Backend.restart() else Backend.start()
                base.evaluate()
            } finally {
                KirbyApp.clear()
                stopKoin()
            }
        }
    }

    companion object {
        init {
            // Before anything of the app reads BuildConfig.API_URL.
            Backend.start()
        }
    }
}
