package com.calladex.kirby.testing

import android.app.Application
import org.koin.core.context.stopKoin
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication

/**
 * Registered for every test in src/test/resources/robolectric.properties. Robolectric builds a
 * new KirbyApplication for each test in one JVM, while Koin's context is process-wide: its
 * onCreate calls Application.onCreate before startKoin, so the Koin an earlier test left running
 * is stopped here.
 */
@Implements(Application::class)
class ShadowKirbyApplication : ShadowApplication() {
    @Implementation
    protected fun onCreate() {
        stopKoin()
    }
}
