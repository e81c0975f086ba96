/*
 * Feeds key sequences straight to HomeViewModel and reads its two display values, with no UI and
 * no tap timing involved. keys() sends each operator or command as one call and splits any other
 * string into single digits, so "12" counts as two key presses.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val vm = HomeViewModel()

    private fun keys(vararg keys: String) {
        for (key in keys) when (key) {
            "+", "−", "×", "÷" -> vm.onOperatorClick(key)
            "." -> vm.onDotClick()
            "=" -> vm.onEqualsClick()
            "%" -> vm.onPercentClick()
            "⌫" -> vm.onBackspaceClick()
            "AC" -> vm.onACClick()
            else -> key.forEach { vm.onNumberClick(it.toString()) }
        }
    }

    private val result get() = vm.resultDisplay.value
    private val expression get() = vm.expressionDisplay.value

    @Test
    fun multiplicationAndDivisionBindBeforeAdditionAndSubtraction() {
        keys("12", "+", "3", "×", "4", "=")
        assertEquals("24", result)
        assertEquals("12 + 3 × 4 =", expression)
        keys("AC", "10", "−", "6", "÷", "4", "=")
        // 10 − 6 ÷ 4 = 10 − 1.5 = 8.5.
        assertEquals("8.5", result)
    }

    @Test
    fun aLongResultShowsInExponentFormAndCarriesOnIntoTheNextStepAndPercent() {
        keys("1234", "÷", "7", "=")
        assertEquals("1.7628571 E+2", result)
        keys("×", "2", "=")
        assertEquals("352.57142", result)
        // Percent after = divides the result of 1234 ÷ 7 by 100: 176.28571… / 100 shows as
        // 1.7628571.
        keys("AC", "1234", "÷", "7", "=", "%")
        assertEquals("1.7628571", result)
    }

    @Test
    fun aZeroDivisorMakesTheWholeExpressionZero() {
        keys("5", "+", "8", "÷", "0", "=")
        assertEquals("0", result)
    }

    @Test
    fun percentDividesTheEntryOrTheResultByAHundred() {
        keys("50", "%")
        assertEquals("0.5", result)
        keys("AC", "2", "×", "3", "=", "%")
        // 2 × 3 = 6, and 6 / 100 = 0.06.
        assertEquals("0.06", result)
    }

    @Test
    fun backspaceEditsTheEntryThenTakesBackTheOperator() {
        keys("123", "⌫")
        assertEquals("12", result)
        // The first ⌫ after + removes the operator, and the second deletes the 2 of 12.
        keys("+", "⌫", "⌫")
        assertEquals("1", result)
        assertEquals("", expression)
        keys("=", "⌫")
        assertEquals("0", result)
    }

    @Test
    fun digitsAreCappedAtTenWholeAndTenDecimalPlaces() {
        keys("123456789012")
        // Only the first ten whole digits are kept, and they are shown with thousands separators.
        assertEquals("1,234,567,890", result)
        keys("AC", ".", "123456789012")
        assertEquals("0.1234567890", result)
        keys("AC", "0", "0", "7")
        assertEquals("7", result)
    }
}
