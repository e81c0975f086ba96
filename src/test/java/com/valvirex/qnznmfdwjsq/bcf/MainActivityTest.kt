/*
 * Reaches MainActivity as a consenting returning user and checks its bottom bar, tab pages and the
 * interstitials that taps bring up. Ads are found among Robolectric's shown dialogs by their text
 * and closed through their own skip or close label. Each bottom-bar step waits for a new
 * interstitial before checking the pager, the resumed page fragment and the icons, then closes the
 * ad so the next tap starts from a clear screen.
 */
package com.valvirex.qnznmfdwjsq.bcf

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belnevel.common.event.MainEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.selvoto.base.ad.TTInterstitialAdManager
import com.selvoto.base.manager.UserProfileManager
import com.valvirex.qnznmfdwjsq.bcf.home.DkFragment
import com.valvirex.qnznmfdwjsq.bcf.home.HomeFragment
import com.valvirex.qnznmfdwjsq.bcf.home.HsFragment
import com.valvirex.qnznmfdwjsq.bcf.home.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * MainActivity as a returning user reaches it: consent stored, the launcher, the splash ads, then
 * the main screen. Ad singletons outlive a test here, unlike a process: an interstitial left open
 * by an earlier test is closed first.
 */
fun AppTest.startMain(): MainActivity {
    TTInterstitialAdManager.getInstance().closeAd()
    // With this flag committed, the splash skips its privacy panel and starts the next activity on
    // its own; commit() writes synchronously, so launch() already sees it.
    RuntimeEnvironment.getApplication().getSharedPreferences("privacy_pref", Context.MODE_PRIVATE)
        .edit().putBoolean("is_agree_privacy", true).commit()
    val splash = launch()
    waitFor(30000) { shadowOf(splash).peekNextStartedActivity() != null }
    return next(splash, MainActivity::class.java)
}

/** Every TextView text under [v]. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /**
     * Returns the newest dialog that is still showing and holds a text starting with 广告, or null
     * when no such dialog is open.
     */
    private fun showingAd(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && texts(it.window!!.decorView).any { t -> t.startsWith("广告") }
    }

    /** Closes the open interstitial with its own control, as a user would. */
    private fun closeAd() {
        val ad = showingAd()!!
        val root = ad.window!!.decorView
        // Depth-first search for the first TextView whose text is 跳过 or 关闭.
        fun find(v: View): View? = when {
            v is TextView && (v.text == "跳过" || v.text == "关闭") -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
        idle()
    }

    @Test
    fun bottomBarSwitchesPagesAndIconsWithAnInterstitialPerTap() {
        // The profile is held by a singleton, so it is cleared first; the wait below can then pass
        // only once this launch has filled it again.
        UserProfileManager.userProfile = null
        val main = startMain()
        val b = main.mBinding
        waitFor { UserProfileManager.userProfile != null }   // logged in: getUserInfo ran
        // The launch chain: three interstitials, each started by closing the one before.
        repeat(3) {
            waitFor { showingAd() != null }
            closeAd()
        }
        idle()
        assertEquals(null, showingAd())

        val icons = listOf(b.imHome, b.imSdt, b.imMy, b.imCl)
        val selected = listOf(R.mipmap.home_jsq_selet, R.mipmap.home_hs_selet, R.mipmap.home_my_selet, R.mipmap.home_dk_selet)
        val pages = listOf(HomeFragment::class.java, HsFragment::class.java, MyFragment::class.java, DkFragment::class.java)
        for ((group, index) in listOf(b.llSdt to 1, b.llMy to 2, b.llCl to 3, b.llHome to 0)) {
            group.performClick()
            waitFor { showingAd() != null }
            assertEquals(index, b.vp2.currentItem)
            // FragmentStateAdapter tags each page fragment with "f" plus its item id, which here
            // equals the position.
            val page = main.supportFragmentManager.findFragmentByTag("f$index")!!
            assertTrue(pages[index].isInstance(page) && page.isResumed)
            // Exactly one icon, the tapped tab's, must have been created from its selected mipmap;
            // at index 1, for example, only imSdt uses home_hs_selet.
            icons.forEachIndexed { i, icon ->
                assertEquals(i == index, shadowOf(icon.drawable).createdFromResId == selected[i])
            }
            closeAd()
        }

        // A bottom-navigation event posted on main_event must switch the pager and the icon just
        // as a tap on llCl does.
        LiveEventBus.get("main_event", MainEvent::class.java).post(MainEvent.HandleBottomNavigationClick(3))
        idle()
        assertEquals(3, b.vp2.currentItem)
        assertEquals(R.mipmap.home_dk_selet, shadowOf(b.imCl.drawable).createdFromResId)
    }
}
