/*
 * Tests of DkResultViewModel's loan repayment schedule for both repayment methods, 0 and 1.
 * calculate fills the first page of periodList and the headline totals. loadMore returns each
 * further page while hasMore is true. The schedule helper joins the pages so the whole term can be
 * checked against the totals.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DkResultViewModelTest {
    private val vm = DkResultViewModel()

    /** The whole schedule: the first page, then every further page until none is left. */
    private fun schedule(amount: Double, years: Int, method: Int, rate: Double): List<LoanPeriod> {
        vm.calculate(amount, years, method, rate)
        val all = vm.periodList.value!!.toMutableList()
        while (vm.hasMore()) all += vm.loadMore()
        return all
    }

    /**
     * Formats an amount the way the view model's totals are compared: US grouping and two
     * decimals, so 10000 gives ¥10,000.00.
     */
    private fun money(value: BigDecimal) = "¥%,.2f".format(Locale.US, value)

    private fun List<LoanPeriod>.sum(part: (LoanPeriod) -> BigDecimal) = fold(BigDecimal.ZERO) { s, p -> s + part(p) }

    @Test
    fun eachMethodRepaysThePrincipalExactlyAndItsTotalsAddUp() {
        for (method in 0..1) {
            // 100.0 over 10 years gives 120 monthly periods and a principal of 1,000,000. The
            // amount argument is therefore in units of ten thousand.
            val periods = schedule(100.0, 10, method, 3.45)
            assertEquals((1..120).toList(), periods.map { it.period })
            assertEquals(BigDecimal.ZERO.compareTo(periods.last().remaining), 0)
            assertEquals(BigDecimal("1000000.00"), periods.sum { it.principal })
            assertEquals(vm.totalPayment.value, money(periods.sum { it.monthlyPayment }))
            assertEquals(vm.totalInterest.value, money(periods.sum { it.interest }))
            // Each period must split exactly into principal and interest, with no rounding
            // remainder left over.
            periods.forEach { assertEquals(it.monthlyPayment, it.principal + it.interest) }
        }
        // Equal principal: the headline is the first, largest payment, and each one falls.
        assertEquals("¥11,208.33", vm.monthlyPayment.value)
        assertTrue(schedule(100.0, 10, 1, 3.45).zipWithNext().all { (a, b) -> b.monthlyPayment < a.monthlyPayment })
    }

    @Test
    fun aZeroRateSplitsThePrincipalEvenlyWithTheRestInTheLastPeriod() {
        for (method in 0..1) {
            val periods = schedule(1.0, 1, method, 0.0)
            // 1.0 for one year is 10,000 over 12 periods. Eleven periods get 10,000 / 12 = 833.33
            // each, and the last takes 10,000 − 11 × 833.33 = 833.37.
            assertEquals(List(11) { BigDecimal("833.33") } + BigDecimal("833.37"), periods.map { it.monthlyPayment })
            assertEquals(BigDecimal("0.00"), periods.last().remaining)
            assertEquals("¥0.00" to "¥10,000.00", vm.totalInterest.value to vm.totalPayment.value)
        }
    }

    @Test
    fun periodsComeInPagesOfTenUntilNoneAreLeftAndARecalculationStartsAgain() {
        // 10.0 over 2 years is 24 periods, so the pages hold 10, 10 and 4.
        vm.calculate(10.0, 2, 0, 4.0)
        assertEquals((1..10).toList(), vm.periodList.value!!.map { it.period })
        assertEquals((11..20).toList(), vm.loadMore().map { it.period })
        assertEquals((21..24).toList(), vm.loadMore().map { it.period })
        assertFalse(vm.hasMore())
        assertEquals(emptyList<LoanPeriod>(), vm.loadMore())
        // A new calculate resets the paging, so the first loadMore returns periods 11 to 20 again.
        vm.calculate(10.0, 2, 0, 4.0)
        assertEquals((11..20).toList(), vm.loadMore().map { it.period })
    }

    @Test
    fun aNonPositiveAmountOrTermIsRefused() {
        vm.calculate(0.0, 10, 0, 3.0)
        assertEquals("参数无效", vm.errorMsg.value)
        // Clearing the error first means the second assertion sees the message from the zero term,
        // not one left over from the zero amount.
        vm.clearError()
        vm.calculate(1.0, 0, 0, 3.0)
        assertEquals("参数无效", vm.errorMsg.value)
    }
}
