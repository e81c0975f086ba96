/*
 * Drives the loan calculator reached through the llCl tab. Preset buttons or typed fields feed
 * btnCalculate, which opens DkResultActivity with a summary header followed by a paged schedule
 * list. rows() forces the RecyclerView to lay out every row it holds at full height so that the
 * rows can be read. The second test shows which inputs are refused before any activity starts.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.MainActivity
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.activity.DkResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DkFragmentTest : AppTest() {

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun loanPage(main: MainActivity): View {
        tap(main, R.id.llCl)
        return main.supportFragmentManager.fragments.filterIsInstance<DkFragment>().single().requireView()
    }

    private fun calculate(main: MainActivity, page: View): DkResultActivity {
        tap(page, R.id.btnCalculate)
        return next(main, DkResultActivity::class.java)
    }

    /** Every row the schedule list holds, laid out at full height: the header, then the periods. */
    private fun rows(result: DkResultActivity): List<View> {
        val rv = result.findViewById<RecyclerView>(R.id.rvPeriods)!!
        // An unbounded height lets the list create a view for every item its adapter holds, not
        // just the ones that fit on a screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        return (0 until rv.childCount).map { rv.getChildAt(it)!! }
    }

    @Test
    fun aMortgageShowsItsSummaryAndPagesThroughTheScheduleByPullingUp() {
        val main = mainFromLauncher()
        val page = loanPage(main)
        tap(page, R.id.btnAmount100)
        tap(page, R.id.btnYear10)
        tap(page, R.id.btnRateLpr)
        val result = calculate(main, page)

        val header = rows(result).first()
        // Period 1's interest of 2,875.00 on 1,000,000 means a yearly rate of 3.45% (1,000,000 ×
        // 0.0345 / 12). 120 payments of 9,865.18 would total 1,183,821.60, which is 0.25 short of
        // the total shown.
        assertEquals(
            listOf("等额本息还款", "¥9,865.18", "¥1,000,000.00", "¥1,183,821.85", "¥183,821.85", "共120期"),
            listOf(R.id.tvMethodLabel, R.id.tvMonthlyPayment, R.id.tvLoanAmount, R.id.tvTotalPayment,
                R.id.tvTotalInterest, R.id.tvTotalPeriods).map { header.text(it) })
        val periods = rows(result).drop(1)
        // The list starts with only ten periods loaded.
        assertEquals((1..10).map { "$it" }, periods.map { it.text(R.id.tvPeriod) })
        assertEquals(listOf("9,865.18", "6,990.18", "2,875.00"),
            listOf(R.id.tvMonthlyPayment, R.id.tvPrincipal, R.id.tvInterest).map { periods[0].text(it) })

        val refresh = result.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
        var pulls = 0
        // Each pull adds ten periods, so 10 + 11 × 10 = 120, and after that autoLoadMore returns
        // false; the limit of 20 ends the loop if it never stops.
        while (pulls < 20 && refresh.autoLoadMore()) {
            pulls++
            shadowOf(result.mainLooper).idleFor(Duration.ofSeconds(2))
        }
        assertEquals(11, pulls)
        assertEquals((1..120).map { "$it" }, rows(result).drop(1).map { it.text(R.id.tvPeriod) })
        // The last period carries the 0.25 left over: 9,865.18 + 0.25.
        assertEquals("9,865.43", rows(result).last().text(R.id.tvMonthlyPayment))

        tap(page, R.id.btnEqualPrincipal)
        // Equal principal means 8,333.33 of principal each month plus interest on what remains, so
        // the first payment is 8,333.33 + 2,875.00 = 11,208.33 and each later one falls by
        // 8,333.33 × 0.0345 / 12 ≈ 23.96.
        val falling = rows(calculate(main, page)).drop(1).take(3).map { it.text(R.id.tvMonthlyPayment) }
        assertEquals(listOf("11,208.33", "11,184.37", "11,160.41"), falling)
    }

    @Test
    fun aBlankAmountYearsOutsideOneToNinetyNineOrARateAboveAHundredOpenNothing() {
        val main = mainFromLauncher()
        val page = loanPage(main)
        fun refused(amount: String, years: String, rate: String): String? {
            // Reset so that a missing toast reads as null instead of the previous case's text.
            ShadowToast.reset()
            page.findViewById<EditText>(R.id.etLoanAmount)!!.setText(amount)
            page.findViewById<EditText>(R.id.etLoanYears)!!.setText(years)
            page.findViewById<EditText>(R.id.etRate)!!.setText(rate)
            tap(page, R.id.btnCalculate)
            // A refused input must start no activity as well as show its toast.
            assertNull(shadowOf(main).nextStartedActivity)
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("请输入贷款金额", refused(" ", "10", "3.45"))
        assertEquals("贷款年限须在1-99年之间", refused("100", "0", "3.45"))
        assertEquals("贷款年限须在1-99年之间", refused("100", "100", "3.45"))
        assertEquals("贷款利率须在0-100%之间", refused("100", "10", "100.01"))
    }
}
