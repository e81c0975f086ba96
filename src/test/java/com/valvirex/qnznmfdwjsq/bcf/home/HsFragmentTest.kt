/*
 * Opens the conversion tiles reached through the llSdt tab and the tile that starts CkActivity,
 * fills their fields and reads the results. The unit picker is a UnitSelectDialog fragment tagged
 * UnitSelectDialog. unitRows lays its list out 1000 px wide with unbounded height so that every
 * row exists. row and checked then find rows by unit name and by whether the check mark is
 * visible.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvirex.qnznmfdwjsq.bcf.AppTest
import com.valvirex.qnznmfdwjsq.bcf.R
import com.valvirex.qnznmfdwjsq.bcf.activity.CkActivity
import com.valvirex.qnznmfdwjsq.bcf.activity.HsActivity
import com.valvirex.qnznmfdwjsq.bcf.dialog.UnitSelectDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HsFragmentTest : AppTest() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun Activity.enter(id: Int, value: String) = findViewById<EditText>(id)!!.setText(value)

    /** The rows of the open unit dialog, laid out as on screen. */
    private fun unitRows(hs: AppCompatActivity): RecyclerView {
        val dialog = hs.supportFragmentManager.findFragmentByTag("UnitSelectDialog") as UnitSelectDialog
        val rv = dialog.requireView().findViewById<RecyclerView>(R.id.rvUnits)!!
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        rv.layout(0, 0, 1000, rv.measuredHeight)
        return rv
    }

    private fun RecyclerView.row(name: String): View =
        (0 until childCount).map { getChildAt(it)!! }.first { it.findViewById<TextView>(R.id.tvUnitName)!!.text == name }

    private fun RecyclerView.checked(): List<String> = (0 until childCount).map { getChildAt(it)!! }
        .filter { it.findViewById<View>(R.id.ivCheck)!!.visibility == View.VISIBLE }
        .map { it.findViewById<TextView>(R.id.tvUnitName)!!.text.toString() }

    @Test
    fun tilesOpenTheConvertersWhichConvertSwapAndTakeAPickedUnit() {
        val main = mainFromLauncher()
        tap(main, R.id.llSdt)
        // Each tile starts one HsActivity, and next() takes its intent before the following tile
        // is tapped; the titles tell the converters apart.
        val opened = listOf(R.id.hl_hs, R.id.cd_hs, R.id.zl_hs, R.id.mj_hs, R.id.wd_hs).map { tile ->
            tap(main, tile)
            next(main, HsActivity::class.java)
        }
        assertEquals(listOf("汇率换算", "长度换算", "重量换算", "面积换算", "温度换算"), opened.map { it.text(R.id.tvTitle) })

        val temperature = opened[4]
        temperature.enter(R.id.etInput, "100")
        tap(temperature, R.id.btnConvert)
        // 100 × 9 / 5 + 32 = 212.
        assertEquals("212", temperature.text(R.id.tvResult))

        val length = opened[1]
        length.enter(R.id.etInput, "2")
        tap(length, R.id.btnConvert)
        // 2 m is 200 cm. After the swap the same 2 is read as centimetres, 2 / 100 = 0.02, and the
        // result updates without convert being pressed again.
        assertEquals("200", length.text(R.id.tvResult))
        tap(length, R.id.btnSwap)
        assertEquals("厘米 cm" to "米 m", length.text(R.id.tvFromUnit) to length.text(R.id.tvToUnit))
        assertEquals("0.02", length.text(R.id.tvResult))

        tap(length, R.id.layoutFromUnit)
        val rows = unitRows(length)
        // The dialog marks the current from-unit, which is cm after the swap.
        assertEquals(listOf("厘米 cm"), rows.checked())
        rows.row("千米 km").performClick()
        idle()
        assertEquals("千米 km", length.text(R.id.tvFromUnit))
        // Reopening the dialog shows that the pick was kept: the check has moved to km.
        tap(length, R.id.layoutFromUnit)
        assertEquals(listOf("千米 km"), unitRows(length).checked())

        length.enter(R.id.etInput, "abc")
        tap(length, R.id.btnConvert)
        // A non-numeric entry shows 输入无效 in the result line.
        assertEquals("输入无效", length.text(R.id.tvResult))
    }

    @Test
    fun anOpenUnitDialogStillListsAndPicksUnitsAfterARotation() {
        val main = mainFromLauncher()
        tap(main, R.id.llSdt)
        tap(main, R.id.cd_hs)
        // Built by hand rather than with next() so the controller is kept for recreate().
        val length = Robolectric.buildActivity(HsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        tap(length.get(), R.id.layoutFromUnit)
        // After the rotation the FragmentManager restores the dialog, whose rows must still list
        // units and pass a pick to the new activity.
        length.recreate()
        unitRows(length.get()).row("千米 km").performClick()
        idle()
        assertEquals("千米 km", length.get().text(R.id.tvFromUnit))
    }

    @Test
    fun depositTileGivesInterestAndTotalOrTheMissingFieldsToast() {
        val main = mainFromLauncher()
        tap(main, R.id.llSdt)
        tap(main, R.id.ck_hs)
        val ck = next(main, CkActivity::class.java)
        ck.enter(R.id.etPrincipal, "10000")
        ck.enter(R.id.etMonths, "6")
        ck.enter(R.id.etRate, "3")
        tap(ck, R.id.btnCalculate)
        // 10,000 × 3% × 6 / 12 = 150 of interest, for a total of 10,150.
        assertEquals("+ ¥150.00" to "¥10,150.00", ck.text(R.id.tvInterest) to ck.text(R.id.tvTotal))

        ck.enter(R.id.etMonths, "")
        tap(ck, R.id.btnCalculate)
        assertEquals("请输入存期", ShadowToast.getTextOfLatestToast())
    }
}
