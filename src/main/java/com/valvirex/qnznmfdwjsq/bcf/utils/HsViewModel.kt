/*
 * Converts a typed number between two units of one conversion category and posts the formatted
 * result. init must run first: it records the category and selects its first two units as the
 * default pair. convert parses the text and routes temperatures through the provider's base-value
 * functions. Other categories are converted by multiplying and dividing by unit factors. swapUnits
 * exchanges the pair and converts again.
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

class HsViewModel : BaseViewModel() {

    private var hsType: HsType = HsType.LENGTH

    private val _fromUnit = MutableLiveData<UnitItem>()
    val fromUnit: LiveData<UnitItem> = _fromUnit

    private val _toUnit = MutableLiveData<UnitItem>()
    val toUnit: LiveData<UnitItem> = _toUnit

    private val _resultText = MutableLiveData<String>()
    val resultText: LiveData<String> = _resultText

    private var lastInput = ""

    /**
     * Allows at most 10 fraction digits, so a 12-place result is rounded again when formatted.
     */
    private val numberFormat = DecimalFormat("#,##0.##########", DecimalFormatSymbols(Locale.US))

    fun init(type: HsType) {
        hsType = type
        val units = UnitDataProvider.getUnits(type)
        // A category with fewer than two units leaves the pair as it was; if no pair was ever set,
        // convert returns without posting anything.
        if (units.size >= 2) {
            _fromUnit.value = units[0]
            _toUnit.value = units[1]
        }
    }

    val unitList: List<UnitItem>
        get() = UnitDataProvider.getUnits(hsType)

    fun setFromUnit(unit: UnitItem) {
        _fromUnit.value = unit
    }

    fun setToUnit(unit: UnitItem) {
        _toUnit.value = unit
    }

    fun swapUnits(currentInput: String) {
        val from = _fromUnit.value ?: return
        val to = _toUnit.value ?: return
        _fromUnit.value = to
        _toUnit.value = from
        convert(currentInput)
    }

    fun convert(inputStr: String) {
        lastInput = inputStr

        if (inputStr.isBlank()) {
            _resultText.value = ""
            return
        }

        val inputValue: BigDecimal
        try {
            inputValue = BigDecimal(inputStr.replace(",", ""))
        } catch (e: Exception) {
            _resultText.value = "输入无效"
            return
        }

        // If either unit is not selected, the previous result stays on screen.
        val from = _fromUnit.value ?: return
        val to = _toUnit.value ?: return
        val result: BigDecimal

        if (hsType == HsType.TEMPERATURE) {
            val baseValue = UnitDataProvider.temperatureToBase(inputValue, from.id)
            result = UnitDataProvider.temperatureFromBase(baseValue, to.id)
        } else {
            // A unit with no factor counts as a factor of 1.
            val fromFactor = from.toBaseFactor ?: BigDecimal.ONE
            val toFactor = to.toBaseFactor ?: BigDecimal.ONE

            if (toFactor.compareTo(BigDecimal.ZERO) == 0) {
                _resultText.value = "错误"
                return
            }

            // Input times the source factor gives the base amount, which is divided by the target
            // factor at 12 decimals. For example, factors 1000 and 1 turn 2.5 into
            // 2500.000000000000, which is shown as "2,500".
            result = inputValue.multiply(fromFactor).divide(toFactor, 12, RoundingMode.HALF_UP)
        }

        _resultText.value = formatResult(result)
    }

    private fun formatResult(value: BigDecimal): String {
        // strip trailing zeros for clean display
        val stripped = value.stripTrailingZeros()
        val plainStr = stripped.toPlainString()

        // if too long, use engineering notation
        if (plainStr.replace("-", "").replace(".", "").length > 15) {
            return stripped.toEngineeringString()
        }

        // try to format with grouping for readability
        return try {
            numberFormat.format(stripped)
        } catch (e: Exception) {
            plainStr
        }
    }
}
