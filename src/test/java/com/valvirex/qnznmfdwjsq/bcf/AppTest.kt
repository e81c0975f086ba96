/*
 * Gives app tests one BackendServer per test class, a known ANDROID_ID before every test, and
 * helpers that step the paused main looper. A test calls launch(), triggers navigation, polls with
 * waitFor until the expected state appears, and then opens the started activity with next(). The
 * intent that next() reads is taken off Robolectric's list, so each started activity can be opened
 * only once.
 */
package com.valvirex.qnznmfdwjsq.bcf

import android.app.Activity
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import com.valvirex.qnznmfdwjsq.bcf.splash.SplashActivity
import android.provider.Settings
import com.selvoto.base.util.AppMkHelper
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * Base of the tests that run the app as Android starts it: BaseApp from the manifest, then the
 * launcher, with the backend stand-in running and the app pointed at it through `backend.url`.
 */
abstract class AppTest {
    companion object {
        const val DEVICE_ID = "a1b2c3d4e5f60718"
        lateinit var server: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = BackendServer.start(0)
            // Robolectric's clock is not the wall clock the server checks timestamps against.
            server.settings.maxClockSkewSeconds = 0
            System.setProperty("backend.url", server.url())
        }
    }

    /**
     * A device always has an ANDROID_ID, which the app logs in with; Robolectric has none. The
     * app keeps the id in memory once read, so it is also stored as an earlier run would have.
     */
    @Before
    fun device() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
        AppMkHelper.encode("ANDROID_ID", DEVICE_ID)
    }

    /** Runs the main looper (and its clock) until [done] holds, while network threads answer. */
    fun waitFor(timeoutMs: Long = 15000, done: () -> Boolean) {
        // The deadline counts wall time. Each round moves the looper clock 100 ms but sleeps only
        // 10 ms of real time, so the looper clock runs far ahead of the timeout.
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (!done()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Starts the launcher activity the manifest names. */
    fun launch(): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

    /** The activity the last startActivity call of [from] opens, created and resumed. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // nextStartedActivity removes the intent it returns, while the peekNextStartedActivity
        // that callers poll with leaves it in place for this call.
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Runs main-looper tasks that are already due without moving its clock; delayed tasks need
     * waitFor or idleFor.
     */
    fun idle() = ShadowLooper.idleMainLooper()
}
