/*
 * Drives a plain Activity through home-and-return trips and records what BaseApplication tells a
 * registered AppStatusListener. Each trip pauses the page, optionally sends TRIM_MEMORY_UI_HIDDEN,
 * stops it, lets 500 ms of looper time pass, sleeps the away time in real time, then restarts and
 * resumes. The tests expect "away" followed by "quick" or "back" depending on how long the app was
 * away. They expect silence for a filtered activity, for a trip without the UI-hidden signal, and
 * for a trip under a fresh manual mark.
 */
package com.selvoto.base

import android.app.Activity
import android.content.ComponentCallbacks2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest : AppFlowTest() {
    private val heard = mutableListOf<String>()
    private val listener = object : BaseApplication.Companion.AppStatusListener {
        override fun onBackToForeground(activity: Activity, backgroundDuration: Long) { heard += "back" }
        override fun onGoToBackground() { heard += "away" }
        override fun onQuickSwitch(activity: Activity, backgroundDuration: Long) { heard += "quick" }
    }
    private lateinit var page: ActivityController<Activity>

    @Before
    fun started() {
        // The reset comes before the listener is added and the page is built, so the page's own
        // start counts from zero.
        freshProcess()
        BaseApplication.addAppStatusListener(listener)
        page = Robolectric.buildActivity(Activity::class.java).setup()
    }

    @After
    fun stopListening() {
        // The listener and the filtered classes are held in BaseApplication's companion and
        // outlive the test, so both are cleared here.
        BaseApplication.removeAppStatusListener(listener)
        BaseApplication.clearFilteredActivities()
    }

    /**
     * Home (pause, UI hidden, stop), the 500 ms decision, then back [awayMs] later; the app
     * times the absence by the wall clock.
     */
    private fun homeAndBack(awayMs: Long, uiHidden: Boolean = true): List<String> {
        heard.clear()
        page.pause()
        if (uiHidden) app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        page.stop()
        idleFor(500)
        // The looper time above covers the 500 ms decision. The real sleep is the absence the app
        // measures, so the looper clock doesn't move for it.
        Thread.sleep(awayMs)
        page.restart().resume()
        idle()
        return heard.toList()
    }

    @Test
    fun aReturnWithinHalfASecondOfTheDecisionIsAQuickSwitch() {
        assertEquals(listOf("away", "quick"), homeAndBack(0))
        // For example, 600 ms away is past the half-second window, so the return is "back" rather
        // than "quick".
        assertEquals(listOf("away", "back"), homeAndBack(600))
    }

    @Test
    fun aFilteredPageOrAMissingUiHiddenTellsNoOne() {
        BaseApplication.addFilteredActivity(Activity::class.java)
        assertEquals(emptyList<String>(), homeAndBack(600))
        BaseApplication.clearFilteredActivities()
        assertEquals(emptyList<String>(), homeAndBack(600, uiHidden = false))
    }

    @Test
    fun aManualMarkSilencesTheNextTripOnlyForTenSeconds() {
        BaseApplication.markNextJumpAsNoTrigger("test")
        assertEquals(emptyList<String>(), homeAndBack(600))
        BaseApplication.markNextJumpAsNoTrigger("test")
        // Backdates the mark by 10 000 ms so that it counts as expired, and the next trip then
        // reports as usual.
        BaseApplication::class.java.getDeclaredField("manualMarkTimestamp").apply { isAccessible = true }
            .set(null, System.currentTimeMillis() - 10_000)
        assertEquals(listOf("away", "back"), homeAndBack(600))
    }
}
