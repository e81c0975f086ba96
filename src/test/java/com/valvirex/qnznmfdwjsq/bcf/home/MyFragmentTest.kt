/*
 * A Robolectric test that opens the "my" tab and checks the profile fields against the device
 * record held by the test backend. It then follows each menu entry to the page that entry opens.
 * Each next call takes the activity started by the click before it, so the steps must keep this
 * order. Main opens the agreements, the feedback page and the about page. The about page opens the
 * information page, and that page opens device info and app info.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import android.os.Build
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.activity.AboutUsActivity
import com.valvirex.qnznmfdwjsq.bcf.activity.AppInfoActivity
import com.valvirex.qnznmfdwjsq.bcf.activity.DeviceInfoActivity
import com.valvirex.qnznmfdwjsq.bcf.activity.FeedBackActivity
import com.valvirex.qnznmfdwjsq.bcf.activity.InformationActivity
import com.valvirex.qnznmfdwjsq.bcf.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyFragmentTest : AppTest() {
    @Test
    fun myTabShowsTheProfileAndLeadsToEveryPage() {
        val main = openMyTab()
        val my = main.myFragment.mBinding
        // The backend keys devices by account, and the device is registered under DEVICE_ID. Its
        // record gives the id the profile must show, and the nickname is "user" plus that id. For
        // example, the first id handed out, 10001, gives user10001.
        val user = server.devices.getValue(DEVICE_ID)
        assertEquals("ID ${user.id}", my.tvUserId.text.toString())
        assertEquals("user${user.id}", my.tvNick.text.toString())

        my.mySzYsxy.performClick()
        assertEquals("隐私协议", next(main, WebViewActivity::class.java).mBinding.titles.title())
        my.mySzYhxy.performClick()
        assertEquals("用户协议", next(main, WebViewActivity::class.java).mBinding.titles.title())
        my.mySzTsjy.performClick()
        next(main, FeedBackActivity::class.java)

        my.mySzGywm.performClick()
        val about = next(main, AboutUsActivity::class.java)
        assertEquals("版本号： 1.0.0", about.mBinding.versionName.text.toString())
        // The about page's bottom container is filled later, so the test waits for a child view
        // instead of checking at once.
        waitFor { about.mBinding.feedContainerBottom.childCount > 0 }

        about.mBinding.cpxxLayout.performClick()
        val info = next(about, InformationActivity::class.java)
        info.mBinding.dqsbxxLayout.performClick()
        val device = next(info, DeviceInfoActivity::class.java).mBinding
        assertEquals(Build.MODEL, device.tvDeviceModel.text.toString())
        // The OS name and version sit in two views. Joined with a space, they must read "Android"
        // followed by the release.
        assertEquals("Android ${Build.VERSION.RELEASE}", "${device.tvOsName.text} ${device.tvOsVersion.text}")
        val screen = main.resources.displayMetrics
        assertEquals("${screen.widthPixels}x${screen.heightPixels}", device.tvScreen.text.toString())
        // The Android id shown on the device page is the same DEVICE_ID the backend registered as
        // the account.
        assertEquals(DEVICE_ID, device.tvAndroidId.text.toString())

        info.mBinding.yyxxLayout.performClick()
        val app = next(info, AppInfoActivity::class.java).mBinding
        assertEquals("计算器", app.tvAppName.text.toString())
        assertEquals("1.0.0", app.tvVersionName.text.toString())
        assertEquals("website", app.tvChannel.text.toString())
    }

    private fun com.belnevel.common.view.CustomTopNavigationBar.title() =
        findViewById<android.widget.TextView>(com.valvirex.qnznmfdwjsq.bcf.R.id.tvTitle)!!.text.toString()
}
