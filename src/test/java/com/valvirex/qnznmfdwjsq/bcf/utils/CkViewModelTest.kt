/*
 * Unit tests of CkViewModel's interest calculation from principal, months and yearly rate. Inputs
 * are checked in a fixed order, each call reports at most one error, and valid input gives simple
 * interest with the result rounded to cents.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CkViewModelTest {
    private val vm = CkViewModel()

    private fun error(principal: String, months: String, rate: String): String? {
        vm.calculate(principal, months, rate)
        return vm.errorMsg.value
    }

    private fun result(principal: String, months: String, rate: String): Pair<String?, String?> {
        vm.calculate(principal, months, rate)
        return vm.interestResult.value to vm.totalResult.value
    }

    @Test
    fun eachFieldIsCheckedInTurnForBlankUnreadableAndOutOfRange() {
        // Only the first failing check is reported, so each case keeps every field before the
        // tested one valid. A principal of one space counts as missing.
        assertEquals("请输入存款本金", error(" ", "", ""))
        assertEquals("请输入存期", error("100", "", ""))
        assertEquals("请输入年利率", error("100", "6", ""))
        assertEquals("本金输入无效", error("1万", "6", "3"))
        assertEquals("存期输入无效", error("100", "半年", "3"))
        assertEquals("利率输入无效", error("100", "6", "3%"))
        assertEquals("本金必须大于0", error("0", "6", "3"))
        assertEquals("存期必须大于0", error("100", "-1", "3"))
        assertEquals("利率不能为负数", error("100", "6", "-0.5"))
    }

    @Test
    fun interestIsSimpleAndRoundedToCentsOnlyAtTheEnd() {
        assertEquals("+ ¥0.00" to "¥100.00", result("100", "6", "0"))
        assertEquals(null, vm.errorMsg.value)
        // Grouping commas are accepted in the principal. 1,000,000 × 2.5% × 12 / 12 gives 25,000
        // interest and a 1,025,000 total.
        assertEquals("+ ¥25,000.00" to "¥1,025,000.00", result("1,000,000", "12", "2.5"))
        // 333 × 1% / 12 = 0.2775
        assertEquals("+ ¥0.28" to "¥333.28", result("333", "1", "1"))
    }
}
