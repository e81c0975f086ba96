/*
 * Drives a first launch through two screens and, after each one, prints the visible texts and
 * writes a PNG under target through show. The native graphics mode is needed so that drawing the
 * decor view produces real pixels.
 */
package com.valvirex.qnznmfdwjsq.bcf

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, `mvn -q test -Dtest=AppStart`: runs the app as Android would on a
 * fresh install - BaseApp from the manifest, then the launcher activity, with the backend stand-in
 * running and the app pointed at it (AppTest). It prints the texts on screen and saves the screen
 * as target/app-start-1.png (the privacy panel), then taps confirm like a user and does the same
 * for the main screen (target/app-start-2.png). Not a test: it asserts nothing, and its name keeps
 * it out of `mvn test`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@RunWith(RobolectricTestRunner::class)
class AppStart : AppTest() {

    @Test
    fun start() {
        val splash = launch()
        idle()
        show(splash, "app-start-1.png")

        // rlConfirm is the privacy panel's confirm control, and its click is what leads the splash
        // to start MainActivity, which the next line waits for for up to 30 s.
        splash.mBinding.rlConfirm.performClick()
        waitFor(30000) { shadowOf(splash).peekNextStartedActivity() != null }
        val main = next(splash, MainActivity::class.java)
        idle()
        show(main, "app-start-2.png")
    }

    private fun show(activity: Activity, name: String) {
        val decor = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        printTexts(decor)
        // The bitmap takes the laid-out decor's size; with the configured w360dp-h760dp at xhdpi's
        // 2x density the screen is 720 × 1520 px.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target", name)
        // PNG is lossless, so the quality of 100 has no effect; target is resolved against the
        // working directory.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: ${file.absolutePath}")
    }

    private fun printTexts(v: View) {
        // A hidden view ends the walk for its whole subtree, since isShown is false when the view
        // or any ancestor is not visible.
        if (!v.isShown) return
        // Pages the pager keeps beside the current one are laid out off screen.
        if (v is TextView && v.text.isNotEmpty() && v.getGlobalVisibleRect(Rect())) println(v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
