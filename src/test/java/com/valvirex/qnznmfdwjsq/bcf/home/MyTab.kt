package com.valvirex.qnznmfdwjsq.bcf.home

import android.view.View
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.MainActivity
import backend.BackendServer
import java.net.ServerSocket

/**
 * The app's ad init keeps the client it made for the first backend.url of the process (AdInit's
 * lazy apiService), and with it the login, while other requests follow backend.url; so test
 * classes of one JVM share the first backend rather than each starting its own.
 */
object SameBackend {
    private var first: BackendServer? = null

    fun use() {
        val server = first ?: AppTest.server.also { first = it }
        AppTest.server = server
        System.setProperty("backend.url", server.url())
    }
}

/**
 * This machine resolves no outside host names. Umeng's APM (efs-base 1.3.11) retries a config
 * download without limit on UnknownHostException, leaking a socket per try until the test JVM
 * runs out of file descriptors; through a proxy that refuses, the download fails as a plain
 * connection error, which it gives up after three tries. Only https goes through it: the
 * backend stand-in is reached over http.
 */
fun noOutsideHttps() {
    System.setProperty("https.proxyHost", "localhost")
    System.setProperty("https.proxyPort", ServerSocket(0).use { it.localPort }.toString())
}

/**
 * From the launcher through the launch chain to MainActivity, then a tap on the bottom bar's
 * "my" group; the privacy panel is confirmed when this launch shows it.
 */
fun AppTest.openMyTab(): MainActivity {
    noOutsideHttps()
    val splash = launch()
    if (splash.mBinding.rlFirst.visibility == View.VISIBLE) {
        splash.mBinding.rlConfirm.performClick()
    }
    waitFor(30000) { splash.isFinishing }
    val main = next(splash, MainActivity::class.java)
    main.mBinding.llMy.performClick()
    waitFor { main.myFragment.view != null }
    return main
}
