/*
 * Builds a month-by-month loan repayment schedule and exposes the summary figures, the schedule
 * and errors as LiveData. calculate converts the inputs to a principal and a monthly rate and
 * posts the summary labels. It then hands off to one of three builders: zero rate, equal payment
 * (method 0) or equal principal (any other method). Each builder stores the full list in
 * allPeriods, resets loadedCount and posts the first page. The screen then pages through the rest
 * with hasMore and loadMore, and each new calculation restarts paging from period 1.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belnevel.common.base.BaseViewModel
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale

class DkResultViewModel : BaseViewModel() {

    private val _monthlyPayment = MutableLiveData<String>()
    val monthlyPayment: LiveData<String> = _monthlyPayment

    private val _totalPayment = MutableLiveData<String>()
    val totalPayment: LiveData<String> = _totalPayment

    private val _totalInterest = MutableLiveData<String>()
    val totalInterest: LiveData<String> = _totalInterest

    private val _loanAmountText = MutableLiveData<String>()
    val loanAmountText: LiveData<String> = _loanAmountText

    private val _totalPeriodsText = MutableLiveData<String>()
    val totalPeriodsText: LiveData<String> = _totalPeriodsText

    private val _repaymentMethodText = MutableLiveData<String>()
    val repaymentMethodText: LiveData<String> = _repaymentMethodText

    private val _periodList = MutableLiveData<List<LoanPeriod>>()
    val periodList: LiveData<List<LoanPeriod>> = _periodList

    private val _errorMsg = MutableLiveData<String?>()
    val errorMsg: LiveData<String?> = _errorMsg

    /**
     * Complete schedule from the last calculation; loadedCount is how many of its periods have
     * already been handed out.
     */
    private var allPeriods: List<LoanPeriod> = emptyList()
    private var loadedCount: Int = 0

    companion object {
        const val PAGE_SIZE = 10
    }

    /**
     * Returns the next page of up to PAGE_SIZE periods and advances loadedCount. With 24 periods
     * and 20 loaded, it returns periods 21 to 24, and later calls return an empty list. The page
     * is a copy, not a view over allPeriods.
     */
    fun loadMore(): List<LoanPeriod> {
        val start = loadedCount
        val end = minOf(loadedCount + PAGE_SIZE, allPeriods.size)
        if (start >= allPeriods.size) return emptyList()
        val result = ArrayList(allPeriods.subList(start, end))
        loadedCount = end
        return result
    }

    fun hasMore(): Boolean = loadedCount < allPeriods.size

    fun clearError() {
        _errorMsg.value = null
    }

    private val currencyFormat = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))

    fun calculate(loanAmount: Double, loanYears: Int, repaymentMethod: Int, annualRate: Double) {
        if (loanAmount <= 0 || loanYears <= 0) {
            _errorMsg.value = "参数无效"
            return
        }

        // loanAmount is taken in units of ten thousand, so 50 becomes a principal of 500000.00.
        val principal = BigDecimal.valueOf(loanAmount).multiply(BigDecimal("10000"))
            .setScale(2, RoundingMode.HALF_UP)
        val totalMonths = loanYears * 12
        // Converts the annual percent to a monthly fraction at 10 decimals per step; 4.9 becomes
        // 0.049 and then 0.0040833333.
        val monthlyRate = BigDecimal.valueOf(annualRate).divide(BigDecimal("100"), 10, RoundingMode.HALF_UP)
            .divide(BigDecimal("12"), 10, RoundingMode.HALF_UP)

        _loanAmountText.value = "¥${currencyFormat.format(principal)}"
        _totalPeriodsText.value = "共${totalMonths}期"
        _repaymentMethodText.value = if (repaymentMethod == 0) "等额本息" else "等额本金"

        // compareTo ignores scale, unlike equals. A zero rate must be routed away because the
        // equal-payment formula would divide by (1+r)^n - 1, which is then zero.
        if (monthlyRate.compareTo(BigDecimal.ZERO) == 0) {
            calculateZeroRate(principal, totalMonths, repaymentMethod)
            return
        }

        if (repaymentMethod == 0) {
            calculateEqualPayment(principal, monthlyRate, totalMonths)
        } else {
            calculateEqualPrincipal(principal, monthlyRate, totalMonths)
        }
    }

    private fun calculateZeroRate(principal: BigDecimal, totalMonths: Int, repaymentMethod: Int) {
        // Each period repays an equal share rounded to cents, and the last one pays whatever
        // remains, so the rounding lands there. For example, 10000 over 12 months pays 833.33
        // eleven times and 833.37 at the end.
        val monthlyPayment = principal.divide(BigDecimal(totalMonths), 2, RoundingMode.HALF_UP)
        val periods = mutableListOf<LoanPeriod>()
        var remaining = principal
        for (i in 1..totalMonths) {
            val payment = if (i == totalMonths) remaining else monthlyPayment
            remaining = remaining.subtract(payment)
            if (remaining < BigDecimal.ZERO) remaining = BigDecimal.ZERO
            periods.add(LoanPeriod(i, payment, payment, BigDecimal.ZERO, remaining))
        }
        _monthlyPayment.value = "¥${currencyFormat.format(monthlyPayment)}"
        _totalPayment.value = "¥${currencyFormat.format(principal)}"
        _totalInterest.value = "¥0.00"
        allPeriods = periods
        loadedCount = 0
        _periodList.value = loadMore()
    }

    private fun calculateEqualPayment(principal: BigDecimal, monthlyRate: BigDecimal, totalMonths: Int) {
        val onePlusRate = BigDecimal.ONE.add(monthlyRate)
        val powerResult = onePlusRate.pow(totalMonths, MathContext.DECIMAL128)
        // Annuity formula P·r·(1+r)^n / ((1+r)^n − 1), rounded to cents; 100000 at a monthly rate
        // of 0.01 for 12 months gives 8884.88.
        val monthlyPayment = principal.multiply(monthlyRate).multiply(powerResult)
            .divide(powerResult.subtract(BigDecimal.ONE), 2, RoundingMode.HALF_UP)

        val periods = mutableListOf<LoanPeriod>()
        var remaining = principal
        var totalPayment = BigDecimal.ZERO

        for (i in 1..totalMonths) {
            // Interest accrues on the balance still owed and is rounded to cents; the rest of the
            // fixed payment reduces the balance.
            val interest = remaining.multiply(monthlyRate).setScale(2, RoundingMode.HALF_UP)
            val principalPay = monthlyPayment.subtract(interest)

            // The final period repays the whole remaining balance plus its interest, so the
            // schedule ends at exactly zero and absorbs the accumulated rounding. Its payment can
            // therefore differ from monthlyPayment by a few cents, and the total below includes
            // that difference.
            if (i == totalMonths) {
                val lastPayment = remaining.add(interest)
                totalPayment = totalPayment.add(lastPayment)
                periods.add(LoanPeriod(i, lastPayment, remaining, interest, BigDecimal.ZERO))
                remaining = BigDecimal.ZERO
            } else {
                remaining = remaining.subtract(principalPay)
                if (remaining < BigDecimal.ZERO) remaining = BigDecimal.ZERO
                totalPayment = totalPayment.add(monthlyPayment)
                periods.add(LoanPeriod(i, monthlyPayment, principalPay, interest, remaining))
            }
        }

        val totalInterest = totalPayment.subtract(principal)

        _monthlyPayment.value = "¥${currencyFormat.format(monthlyPayment)}"
        _totalPayment.value = "¥${currencyFormat.format(totalPayment)}"
        _totalInterest.value = "¥${currencyFormat.format(totalInterest)}"
        allPeriods = periods
        loadedCount = 0
        _periodList.value = loadMore()
    }

    private fun calculateEqualPrincipal(principal: BigDecimal, monthlyRate: BigDecimal, totalMonths: Int) {
        // Principal is repaid in equal cent-rounded parts while interest falls with the balance.
        // For example, 120000 over 12 months at 0.005 monthly pays 10600 first and 10550 second.
        val monthlyPrincipal = principal.divide(BigDecimal(totalMonths), 2, RoundingMode.HALF_UP)
        var remaining = principal
        var totalInterest = BigDecimal.ZERO
        var totalPayment = BigDecimal.ZERO
        val periods = mutableListOf<LoanPeriod>()

        for (i in 1..totalMonths) {
            val interest = remaining.multiply(monthlyRate).setScale(2, RoundingMode.HALF_UP)
            val payment = if (i == totalMonths) remaining.add(interest) else monthlyPrincipal.add(interest)
            // The last period removes the whole remainder, which also absorbs the rounding of
            // monthlyPrincipal.
            remaining = remaining.subtract(if (i == totalMonths) remaining else monthlyPrincipal)
            if (remaining < BigDecimal.ZERO) remaining = BigDecimal.ZERO

            totalInterest = totalInterest.add(interest)
            totalPayment = totalPayment.add(payment)

            periods.add(LoanPeriod(i, payment, if (i == totalMonths) payment.subtract(interest) else monthlyPrincipal, interest, remaining))
        }

        // Payments change every period here, so the summary shows the first period's payment.
        val firstPayment = periods.first().monthlyPayment
        _monthlyPayment.value = "¥${currencyFormat.format(firstPayment)}"
        _totalPayment.value = "¥${currencyFormat.format(totalPayment)}"
        _totalInterest.value = "¥${currencyFormat.format(totalInterest)}"
        allPeriods = periods
        loadedCount = 0
        _periodList.value = loadMore()
    }
}
