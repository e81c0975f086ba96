/*
 * Presses the home calculator's grid keys on a MainActivity reached through startMain and reads
 * the result and expression lines. Keys are looked up by their shown labels, so changing a label
 * breaks the lookup.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import android.os.Looper
import android.widget.TextView
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest : AppTest() {

    @Test
    fun keysOfTheCalculatorPageDriveTheDisplay() {
        val main = startMain()
        val home = main.homeFragment.mBinding
        val keys = (0 until home.gridButtons.childCount).map { home.gridButtons.getChildAt(it) as TextView }
            .associateBy { it.text.toString() }
        // Operators and = ignore a second tap within 500 ms, so each run of keys is a moment apart.
        fun tap(vararg labels: String) {
            labels.forEach { keys.getValue(it).performClick() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

        // Multiplication binds first: 12 + 3 × 4 = 12 + 12 = 24.
        tap("1", "2", "+", "3", "×", "4", "=")
        assertEquals("24", home.tvResult.text.toString())
        assertEquals("12 + 3 × 4 =", home.tvExpression.text.toString())
        tap("AC")
        assertEquals("0", home.tvResult.text.toString())
        assertEquals("", home.tvExpression.text.toString())
        tap("1", "2", "3", "⌫")
        assertEquals("12", home.tvResult.text.toString())
        tap("AC", "5", "0", "%")
        assertEquals("0.5", home.tvResult.text.toString())
        // Dividing by zero shows 0 rather than an error.
        tap("AC", "1", "÷", "0", "=")
        assertEquals("0", home.tvResult.text.toString())

        waitFor { home.bannerContainer.childCount > 0 }   // the banner placeholder
    }
}
