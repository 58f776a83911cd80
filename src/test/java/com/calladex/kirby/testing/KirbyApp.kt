package com.calladex.kirby.testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calladex.kirby.R
import com.calladex.shopperassistant.domain.model.LoginClientResult
import com.calladex.shopperassistant.domain.usecase.login.LoginClient
import com.calladex.shopperassistant.domain.usecase.login.LoginClientParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Runs the app as Android does under Robolectric: the Application is the manifest's
 * KirbyApplication (created by Robolectric); [launch] starts the manifest's launcher activity and
 * then the activity it hands over to; [startNext] starts any activity the app asks for.
 */
object KirbyApp {
    private val controllers = mutableMapOf<Activity, ActivityController<out Activity>>()

    val application: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Destroys and forgets the activities of the last test (called by [KirbyRule]), so that answers
     * still on their way reach no screen of the next test.
     */
    internal fun clear() {
        controllers.values.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }

    /**
     * Starts the manifest's launcher activity (SplashActivity) with the launcher intent, waits until
     * it finishes, and starts the activity it asked for (MainActivity), as Android does. Returns it
     * once its bottom bar is bound.
     */
    fun launch(): Activity {
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)
            ?: throw AssertionError("no launcher activity in the manifest")
        val launcher = start(intent)
        waitUntil("${launcher.javaClass.simpleName} to finish") { launcher.isFinishing }
        controllers.remove(launcher)?.pause()?.stop()?.destroy()
        val main = startNext()
        // MainActivity binds its bottom bar (items, card image) once the start's session check answers;
        // a tap before that does nothing.
        waitUntil("the bottom bar bound to the session") { main.findViewById<View>(R.id.cardImage)?.hasOnClickListeners() != false }
        return main
    }

    /** Creates, starts and resumes the activity an intent names or resolves to (as Android would on startActivity). */
    fun start(intent: Intent): Activity {
        val component = intent.component ?: intent.resolveActivity(application.packageManager)
            ?: throw AssertionError("no activity of the app handles $intent")
        val type = Class.forName(component.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers[controller.get()] = controller
        idle()
        return controller.get()
    }

    /** Waits (bounded) for the app to ask for an activity, and starts it. */
    fun startNext(timeoutMs: Long = 10_000): Activity {
        waitUntil("an activity to be started", timeoutMs) { peekStarted() != null }
        return start(nextStarted()!!)
    }

    /** The next activity the app asked to start (startActivity/navigate), taken off the queue, or null. */
    fun nextStarted(): Intent? = shadowOf(application).nextStartedActivity

    fun peekStarted(): Intent? = shadowOf(application).peekNextStartedActivity()

    /**
     * Logs a client of the seed in through the app's own LoginClient use case (the one the login
     * screen runs), against the backend stand-in. Call before [launch]; keepSession = true as the
     * login screen's "keep me signed in", so MainActivity keeps the session at start. Runs off the
     * main thread while the main looper idles, as the app's own coroutines would.
     */
    fun login(
        user: String = "12345678Z",
        password: String = "secret1",
        keepSession: Boolean = true,
        biometric: Boolean = false
    ): LoginClientResult {
        val loginClient = KoinContextHandler.get().get<LoginClient>()
        val result = GlobalScope.async(Dispatchers.IO) {
            loginClient.execute(LoginClientParams(user, password, keepSessionInitiated = keepSession, biometric = biometric))
        }
        waitUntil("login") { result.isCompleted }
        return result.getCompleted()
    }

    /** Runs what is due on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets [ms] of main-looper time pass (delayed posts run), giving background threads real time too. */
    fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Idles the main looper until [condition] holds, for at most [timeoutMs] of real time
     * (coroutines on Dispatchers.IO and OkHttp calls to the backend stand-in run meanwhile).
     * Fails the test on timeout.
     */
    fun waitUntil(message: String = "condition", timeoutMs: Long = 20_000, condition: () -> Boolean) {
        if (!poll(timeoutMs, condition)) throw AssertionError("timed out waiting for $message")
    }

    private fun poll(timeoutMs: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
        }
    }

    /**
     * Taps a view as a user would: lets the clock pass the app's double-tap guard (safeClick
     * ignores taps within 300 ms of the last one, and Robolectric's clock starts near 0), clicks, idles.
     */
    fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        view.performClick()
        idle()
    }

    /** The visible texts of an activity's window, in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        val children = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }
        return listOfNotNull(own) + (children ?: emptyList())
    }

    /** "ActivityName: text | text | …" — what a user sees on the activity. */
    fun screen(activity: Activity): String = activity.javaClass.simpleName + ": " + texts(activity).joinToString(" | ")
}
