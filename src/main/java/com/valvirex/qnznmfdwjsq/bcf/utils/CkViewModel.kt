/*
 * Computes simple interest on a deposit from three text inputs and publishes the results through
 * LiveData. calculate checks the inputs in a fixed order: first for blank text, then for text that
 * cannot be parsed, then for values out of range. It stops at the first failure and posts one
 * message to errorMsg, leaving earlier results unchanged. On success it posts the interest and the
 * total and clears errorMsg; clearError lets the screen reset the message after showing it.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belnevel.common.base.BaseViewModel
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CkViewModel : BaseViewModel() {

    private val _interestResult = MutableLiveData<String>()
    val interestResult: LiveData<String> = _interestResult

    private val _totalResult = MutableLiveData<String>()
    val totalResult: LiveData<String> = _totalResult

    private val _errorMsg = MutableLiveData<String?>()
    val errorMsg: LiveData<String?> = _errorMsg

    fun clearError() {
        _errorMsg.value = null
    }

    /**
     * US symbols fix the comma grouping and the dot decimal point on any device locale, and the
     * pattern always shows two decimals.
     */
    private val currencyFormat = DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US))

    fun calculate(principalStr: String, monthsStr: String, rateStr: String) {
        // Validate inputs
        if (principalStr.isBlank()) {
            _errorMsg.value = "请输入存款本金"
            return
        }
        if (monthsStr.isBlank()) {
            _errorMsg.value = "请输入存期"
            return
        }
        if (rateStr.isBlank()) {
            _errorMsg.value = "请输入年利率"
            return
        }

        val principal: BigDecimal
        try {
            // Commas are stripped so grouped input like "10,000" parses; any other non-numeric
            // text throws and is reported here.
            principal = BigDecimal(principalStr.replace(",", ""))
        } catch (e: Exception) {
            _errorMsg.value = "本金输入无效"
            return
        }

        val months: BigDecimal
        try {
            months = BigDecimal(monthsStr.replace(",", ""))
        } catch (e: Exception) {
            _errorMsg.value = "存期输入无效"
            return
        }

        val annualRate: BigDecimal
        try {
            annualRate = BigDecimal(rateStr.replace(",", ""))
        } catch (e: Exception) {
            _errorMsg.value = "利率输入无效"
            return
        }

        // Validate values
        if (principal <= BigDecimal.ZERO) {
            _errorMsg.value = "本金必须大于0"
            return
        }
        if (months <= BigDecimal.ZERO) {
            _errorMsg.value = "存期必须大于0"
            return
        }
        if (annualRate < BigDecimal.ZERO) {
            _errorMsg.value = "利率不能为负数"
            return
        }

        // Calculate: interest = principal * (annualRate/100) * (months/12)
        val interest = principal.multiply(annualRate).divide(BigDecimal("100"), 10, RoundingMode.HALF_UP)
            .multiply(months).divide(BigDecimal("12"), 2, RoundingMode.HALF_UP)
        // Interest is principal times rate divided by 100 at 10 decimals, then times months
        // divided by 12, rounded half-up to 2 decimals. For example, 10000 at 3 for 6 months gives
        // 300 and then 150.00, so the total is 10150.00.
        val total = principal.add(interest)

        _interestResult.value = "+ ¥${currencyFormat.format(interest)}"
        _totalResult.value = "¥${currencyFormat.format(total)}"
        _errorMsg.value = null
    }
}
