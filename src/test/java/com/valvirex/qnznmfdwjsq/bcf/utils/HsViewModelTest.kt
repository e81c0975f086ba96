/*
 * Tests of HsViewModel's unit conversion. Each conversion uses a fresh view model, initialised
 * with a type and given a from unit and a to unit picked by id, and then reads resultText.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HsViewModelTest {

    /** The result of [input] converted from unit [from] to unit [to] of [type]. */
    private fun convert(type: HsType, from: String, to: String, input: String): String? {
        val vm = HsViewModel()
        vm.init(type)
        // first throws when no unit of that type has the given id, so a misspelt id fails the test
        // rather than passing silently.
        vm.setFromUnit(vm.unitList.first { it.id == from })
        vm.setToUnit(vm.unitList.first { it.id == to })
        vm.convert(input)
        return vm.resultText.value
    }

    /** Each case is "from to input" with the expected result. */
    private fun assertConverts(type: HsType, vararg cases: Pair<String, String>) {
        for ((case, expected) in cases) {
            // A case must split into at least three space-separated parts, and any further parts
            // are ignored. "in ft 12" gives from in, to ft and input 12.
            val (from, to, input) = case.split(" ")
            assertEquals(case, expected, convert(type, from, to, input))
        }
    }

    @Test
    fun ratioUnitsGoThroughTheBaseFactorOfEachSide() {
        assertConverts(HsType.LENGTH, "in ft 12" to "1", "mi km 1" to "1.609344")
        // 100 USD gives 710 CNY, a rate of 7.1. The reverse, 100 / 7.1, is shown to ten decimals.
        assertConverts(HsType.EXCHANGE_RATE, "USD CNY 100" to "710", "CNY USD 100" to "14.0845070423")
        assertConverts(HsType.WEIGHT, "kg jin 1,000" to "2,000")
        // Large results switch to scientific notation. 123456789 km² × 10^10 cm² per km² gives
        // 1.23456789E+18.
        assertConverts(HsType.AREA, "km2 cm2 123456789" to "1.23456789E+18")
    }

    @Test
    fun temperaturesShiftByTheirOffsetsThroughCelsius() {
        assertConverts(HsType.TEMPERATURE, "C F -40" to "-40", "F K 212" to "373.15", "K C 0" to "-273.15",
            "F C 100" to "37.7777777778")
    }

    @Test
    fun blankInputClearsTheResultAndTextIsInvalid() {
        assertEquals("", convert(HsType.LENGTH, "m", "cm", " "))
        // "1e" is an incomplete number, so it yields the invalid-input message rather than an
        // empty result.
        assertEquals("输入无效", convert(HsType.LENGTH, "m", "cm", "1e"))
    }
}
