/*
 * Implements a four-function calculator. Digits and the dot build currentNumber, and an operator
 * moves that number into tokens, a list of number and operator strings. Equals evaluates tokens
 * with multiply and divide before add and subtract. isResultShown marks that the lower display
 * holds a finished answer: the next digit or dot starts over, while an operator or percent reuses
 * the answer by parsing the shown text back. Every change is published through two LiveData
 * strings, formatted with thousands separators, or in a short exponent form for long values.
 */
package com.valvirex.qnznmfdwjsq.bcf.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belnevel.common.base.BaseViewModel
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 计算器核心逻辑 ViewModel
 */
class HomeViewModel : BaseViewModel() {

    // 表达式显示的 LiveData，通知 Fragment 更新顶部表达式 UI
    private val _expressionDisplay = MutableLiveData<String>()
    /**
     * Starts with no value until an operator, equals or AC sets one, unlike resultDisplay, which
     * starts at "0".
     */
    val expressionDisplay: LiveData<String> = _expressionDisplay

    // 结果显示的 LiveData，通知 Fragment 更新底部结果 UI
    private val _resultDisplay = MutableLiveData<String>("0")
    val resultDisplay: LiveData<String> = _resultDisplay

    // 当前正在输入的单个数字字符串
    private val currentNumber = StringBuilder()

    // 用于存储计算表达式的 Token 列表（数字和运算符交替出现）
    private val tokens = mutableListOf<String>()

    // 标志位：指示当前是否正在显示上一次的计算结果（此时再次点击数字/小数点会清空重新输入）
    private var isResultShown = false

    // 数字格式化器（保留最高 10 位小数，并自动添加千位分隔符）
    private val numberFormat = DecimalFormat("#,##0.##########", DecimalFormatSymbols(Locale.US))

    /**
     * These are Unicode symbols, and OP_MINUS is not the ASCII hyphen, so a negative number string
     * such as "-5" is never taken for an operator.
     */
    companion object {
        const val OP_PLUS = "+"
        const val OP_MINUS = "−"
        const val OP_MULTIPLY = "×"
        const val OP_DIVIDE = "÷"
    }

    /**
     * 处理数字按键（0-9）点击事件
     * @param num 点击的数字字符
     */
    fun onNumberClick(num: String) {
        // A new digit discards a finished result rather than appending to it.
        if (isResultShown) {
            clearAll()
            isResultShown = false
        }

        // 防止出现多个前导零
        if (num == "0" && currentNumber.toString() == "0") return
        // A lone "0" is replaced rather than extended, so typing 0 then 5 gives "5". "0." is kept
        // because it no longer equals "0".
        if (currentNumber.toString() == "0" && num != "0") {
            currentNumber.clear()
        }

        // 限制最多输入 10 个整数位和 10 个小数位，防止界面溢出
        val parts = currentNumber.toString().split(".")
        val wholeNumberPart = parts[0].replace(".", "")
        val decimalPart = if (parts.size > 1) parts[1] else ""

        // Integer digits are capped at 10 only while there is no dot; once a dot exists, only the
        // fraction is capped at 10. For example, "1234567890" rejects another digit, but
        // "1234567890.12" still accepts one. A rejected digit leaves the display unchanged.
        if ((wholeNumberPart.length < 10 || currentNumber.contains(".")) &&
            (!currentNumber.contains(".") || decimalPart.length < 10)
        ) {
            currentNumber.append(num)
            updateCurrentDisplay()
        }
    }

    /**
     * 处理小数点按钮点击事件
     * 确保一个数字中只有一个小数点
     */
    fun onDotClick() {
        if (isResultShown) {
            clearAll()
            isResultShown = false
        }

        // 如果当前数字中已经包含小数点，则直接返回
        if (currentNumber.contains(".")) return

        // 如果当前数字为空，则默认为 "0."
        if (currentNumber.isEmpty()) {
            // An empty number becomes "0." so that parsing and display always have an integer
            // part.
            currentNumber.append("0")
        }
        currentNumber.append(".")
        updateCurrentDisplay()
    }

    /**
     * 处理加减乘除运算符点击事件
     * @param op 运算符符号
     */
    fun onOperatorClick(op: String) {
        // 如果当前显示的是计算结果，则点击运算符会以结果为起点继续计算
        if (isResultShown) {
            // Thousands separators and the space before an exponent are removed before the shown
            // result is reused as the first token.
            val result = _resultDisplay.value?.replace(",", "")?.replace(" ", "") ?: "0"
            clearAll()
            isResultShown = false
            // A result shown in exponent form carries on rounded: "1.7628571E+2" parses to
            // 176.28571. The lower display keeps the old result until the next number is typed.
            tokens.add(result)
            tokens.add(op)
            updateExpressionDisplay()
            return
        }

        // 若当前还没有输入数字，且表达式最后一项是运算符，则直接替换运算符（防止连续运算符）
        if (currentNumber.isEmpty() && tokens.isNotEmpty()) {
            val lastToken = tokens.last()
            if (lastToken == OP_PLUS || lastToken == OP_MINUS || lastToken == OP_MULTIPLY || lastToken == OP_DIVIDE) {
                // Only a trailing operator is swapped: tokens [5, +] followed by a press of ×
                // become [5, ×].
                tokens[tokens.lastIndex] = op
                updateExpressionDisplay()
                return
            }
        }

        // 只有在有数字或 Token 列表不为空时才允许添加运算符
        if (currentNumber.isNotEmpty() || tokens.isNotEmpty()) {
            // 将当前正在输入的数字作为一个数值 Token 添加
            if (currentNumber.isNotEmpty()) {
                // The raw typed string is stored, for example "3." or "0.50", and is normalised
                // only when it is parsed or formatted.
                tokens.add(currentNumber.toString())
                currentNumber.clear()
            }
            // 添加运算符 Token
            tokens.add(op)
            updateExpressionDisplay()

            // 预览当前的计算结果（即时计算显示）
            if (tokens.size >= 3) {
                // The preview covers everything before the new operator. For [2, +, 3, ×] it shows
                // 5, though the coming × may still change the final value.
                val pendingCalculation = calculate(tokens.dropLast(1)) // 去掉末尾的运算符后计算
                _resultDisplay.value = formatNumber(pendingCalculation)
            }
        }
    }

    /**
     * 处理等号点击事件
     * 执行最终的表达式计算
     */
    fun onEqualsClick() {
        // Ignored while a result is already shown, so repeated equals presses never repeat the
        // last operation. Also ignored when nothing has been entered.
        if (isResultShown || (currentNumber.isEmpty() && tokens.isEmpty())) return

        // 把最后一个正在输入的数字也添加到 Token 列表
        if (currentNumber.isNotEmpty()) {
            tokens.add(currentNumber.toString())
            currentNumber.clear()
        }

        // 如果 Token 列表只有一个数值（没有运算符），直接将其作为结果显示
        if (tokens.size < 3) {
            // 仅输入了一个数字，直接显示该数字为结果
            if (tokens.size == 1) {
                _resultDisplay.value = formatNumber(parseBigDecimal(tokens[0]))
                _expressionDisplay.value = "${formatNumber(parseBigDecimal(tokens[0]))} ="
            }
            // With two tokens, a number and a trailing operator, nothing is shown, yet the state
            // becomes a finished result, so the next operator reuses whatever the lower display
            // holds.
            isResultShown = true
            return
        }

        // 在表达式末尾添加等号，更新顶部表达式显示（只保留最后 5 项，防止太长）
        val displayTokens = if (tokens.size > 5) listOf("...") + tokens.takeLast(5) else tokens
        // Uses the same five-token truncation as updateExpressionDisplay, with " =" appended.
        val displayExpr = displayTokens.joinToString(" ") { if (isOperator(it) || it == "...") it else formatNumber(parseBigDecimal(it)) } + " ="
        _expressionDisplay.value = displayExpr

        // 执行计算并更新底部结果显示
        val calculationResult = calculate(tokens)
        _resultDisplay.value = formatNumber(calculationResult)

        isResultShown = true
    }

    /**
     * 处理 AC（All Clear）清除按钮点击事件
     */
    fun onACClick() {
        clearAll()
        // clearAll resets only the input state; this method also resets both displays.
        _expressionDisplay.value = ""
        _resultDisplay.value = "0"
    }

    /**
     * 处理退格删除按钮点击事件
     */
    fun onBackspaceClick() {
        // 当显示结果时，退格等同于 AC
        if (isResultShown) {
            // While a result is shown, backspace clears everything instead of editing the result.
            onACClick()
            return
        }

        // 优先删除当前正在输入的数字
        if (currentNumber.isNotEmpty()) {
            currentNumber.deleteAt(currentNumber.length - 1)
            if (currentNumber.isEmpty()) {
                // 如果当前数字被删空，则尝试显示上一个操作数（即 Token 列表的最后一个数值）
                if (tokens.isEmpty()) {
                    _resultDisplay.value = "0"
                } else {
                    // Once the typed number is deleted, the most recent number token is shown
                    // again. For example, with [12, +] and "3" deleted, the display shows 12.
                    _resultDisplay.value = formatNumber(parseBigDecimal(tokens.last {
                        !isOperator(it)
                    }))
                }
            } else {
                updateCurrentDisplay()
            }
        } else if (tokens.isNotEmpty()) {
            // 如果没有正在输入的数字，则删除 Token 列表的最后一项
            val last = tokens.removeAt(tokens.lastIndex)
            if (isOperator(last) && tokens.isNotEmpty()) {
                // 如果删除的是运算符，则将其前面的数值取回进行编辑
                currentNumber.clear().append(tokens.removeAt(tokens.lastIndex))
                updateExpressionDisplay()
                updateCurrentDisplay()
            } else {
                updateExpressionDisplay()
                if (tokens.isEmpty()) {
                    // With the list emptied, the result resets to "0". Otherwise the last shown
                    // value stays.
                    _resultDisplay.value = "0"
                }
            }
        }
    }

    /**
     * 处理百分比 '%' 按钮点击事件
     * 直接将当前数字或结果除以 100
     */
    fun onPercentClick() {
        if (isResultShown) {
            val result = _resultDisplay.value?.replace(",", "")?.replace(" ", "") ?: "0"
            clearAll()
            isResultShown = false
            // 对结果进行百分比计算，并更新到输入状态
            val percentResult = parseBigDecimal(result).divide(BigDecimal("100"), 12, RoundingMode.HALF_UP)
            // toPlainString keeps currentNumber free of exponent notation, so it can be edited
            // further. For example, a shown "50" becomes "0.5".
            currentNumber.clear().append(percentResult.stripTrailingZeros().toPlainString())
            updateCurrentDisplay()
            return
        }
        // With nothing typed, percent does nothing, even if tokens hold numbers.
        if (currentNumber.isEmpty()) return
        val num = parseBigDecimal(currentNumber.toString())
        // Divides to 12 decimals with half-up rounding, so 1 becomes 0.01 once trailing zeros are
        // stripped. Repeated presses can exceed the 10-decimal typing limit, and
        // updateCurrentDisplay then shows only the first 10 decimals.
        val percentResult = num.divide(BigDecimal("100"), 12, RoundingMode.HALF_UP)
        currentNumber.clear().append(percentResult.stripTrailingZeros().toPlainString())
        updateCurrentDisplay()
    }

    /**
     * 清空所有状态（内部使用）
     */
    private fun clearAll() {
        // Leaves both LiveData values untouched; callers overwrite them as needed.
        currentNumber.clear()
        tokens.clear()
        isResultShown = false
    }

    /**
     * 更新底部结果显示（当前正在输入的数字或结果）
     */
    private fun updateCurrentDisplay() {
        val text = currentNumber.toString()
        if (text.isEmpty()) {
            _resultDisplay.value = "0"
            return
        }
        // 格式化正在输入的数字
        if (text.contains(".")) {
            // Only the integer part goes through formatNumber. The fraction is kept as typed, so
            // "1234.50" shows as "1,234.50" and "5." shows as "5.", with the dot still visible.
            val parts = text.split(".")
            val whole = formatNumber(parseBigDecimal(parts[0].ifEmpty { "0" }))
            _resultDisplay.value = "$whole.${parts.getOrElse(1) { "" }.take(10)}"
        } else {
            _resultDisplay.value = formatNumber(parseBigDecimal(text))
        }
    }

    /**
     * 更新顶部表达式显示
     */
    private fun updateExpressionDisplay() {
        if (tokens.isEmpty()) {
            _expressionDisplay.value = ""
            return
        }
        // 只显示最后 5 个 Token 以避免过长溢出
        val displayTokens = if (tokens.size > 5) listOf("...") + tokens.takeLast(5) else tokens
        // Number tokens are re-formatted from their stored strings, so "0.50" shows as "0.5" and
        // "1234" as "1,234".
        _expressionDisplay.value = displayTokens.joinToString(" ") {
            if (isOperator(it) || it == "...") it else formatNumber(parseBigDecimal(it))
        }
    }

    /**
     * 核心计算逻辑，遵循运算符优先级：先乘除，后加减
     * @param tokenList 待计算的表达式 Token 列表
     * @return 计算结果 BigDecimal
     */
    private fun calculate(tokenList: List<String>): BigDecimal {
        if (tokenList.isEmpty()) return BigDecimal.ZERO

        // ops[i] takes numbers[i + 1] as its right operand. This pairing relies on the list
        // starting with a number and alternating with operators.
        val numbers = mutableListOf<BigDecimal>()
        val ops = mutableListOf<String>()

        // 1. 分离数字和运算符
        for (token in tokenList) {
            if (isOperator(token)) ops.add(token)
            else numbers.add(parseBigDecimal(token))
        }

        // 若没有有效的数值，返回 0
        if (numbers.isEmpty()) return BigDecimal.ZERO
        // 初始计算分组从第一个数字开始
        val stack = mutableListOf(numbers[0])
        // 用于存储处理完乘除后剩余的加减运算符
        val addSubOps = mutableListOf<String>()
        // 2. 优先处理乘法（×）和除法（÷）
        for (i in ops.indices) {
            val op = ops[i]
            // A missing right operand, as after a trailing operator, counts as zero.
            val num = if (i + 1 < numbers.size) numbers[i + 1] else BigDecimal.ZERO
            when (op) {
                // Multiply and divide fold into the last stack entry. For 2 + 3 × 4 ÷ 2, the stack
                // ends as [2, 6] and addSubOps as [+].
                OP_MULTIPLY -> {
                    // 弹出栈顶数字，乘以当前数字，再压入栈顶
                    val top = stack.removeAt(stack.lastIndex)
                    stack.add(top.multiply(num))
                }
                OP_DIVIDE -> {
                    val top = stack.removeAt(stack.lastIndex)
                    // compareTo treats zero of any scale, such as 0.00, as zero. Division by zero
                    // makes the whole expression 0, not only that term.
                    if (num.compareTo(BigDecimal.ZERO) != 0) {
                        // 计算除法，保留 12 位小数，最终结果会被 stripTrailingZeros() 处理
                        stack.add(top.divide(num, 12, RoundingMode.HALF_UP))
                    } else {
                        // 除数为 0 时，返回 0
                        return BigDecimal.ZERO
                    }
                }
                else -> {
                    // 加法或减法，将数字压入栈，并记录运算符
                    stack.add(num)
                    // Each add or subtract operator is recorded in step with the number pushed
                    // after it, so addSubOps[i] applies to stack[i + 1].
                    addSubOps.add(op)
                }
            }
        }

        // 3. 再处理加法（+）和减法（−）
        var result = stack[0]
        for (i in addSubOps.indices) {
            val op = addSubOps[i]
            // Terms are combined left to right: stack [10, 4, 3] with [−, +] gives 10 − 4 + 3 = 9.
            val num = if (i + 1 < stack.size) stack[i + 1] else BigDecimal.ZERO
            result = when (op) {
                OP_PLUS -> result.add(num)
                OP_MINUS -> result.subtract(num)
                else -> result
            }
        }

        // 去除结果末尾多余的零，并简化表示
        return result.stripTrailingZeros()
    }

    /**
     * 格式化数字显示
     * @param value 待格式化的 BigDecimal
     * @return 格式化后的字符串
     */
    private fun formatNumber(value: BigDecimal): String {
        // The length counts the sign, the dot and every digit of the plain string. Sixteen
        // characters, as in 1234567890.12345, switch to the exponent form.
        val str = value.toPlainString()
        // 如果数字太长（超过 15 位），使用科学计数法
        return if (str.length > 15) {
            // Eight significant digits, one before the point: 176.285714285714 shows as
            // "1.7628571 E+2".
            val rounded = value.round(MathContext(8))
            // precision minus scale minus one is the power of ten of the leading digit. For
            // 0.0000000001234567, precision 7 and scale 16 give -10, shown as "1.234567 E-10".
            val exponent = rounded.precision() - rounded.scale() - 1
            val mantissa = rounded.movePointLeft(exponent).stripTrailingZeros().toPlainString()
            "$mantissa E${if (exponent < 0) "" else "+"}$exponent"
        } else {
            // DecimalFormat rounds half-even to 10 decimals. The Locale.US symbols keep the comma
            // grouping and dot that onOperatorClick and onPercentClick strip and parse back.
            numberFormat.format(value)
        }
    }

    /**
     * 将字符串解析为 BigDecimal，失败则返回 ZERO
     */
    private fun parseBigDecimal(str: String): BigDecimal {
        return try {
            // Any string BigDecimal rejects becomes zero instead of throwing, so a malformed token
            // evaluates as 0.
            BigDecimal(str)
        } catch (e: Exception) {
            BigDecimal.ZERO
        }
    }

    /**
     * 判断字符串是否为运算符
     */
    private fun isOperator(s: String): Boolean {
        return s == OP_PLUS || s == OP_MINUS || s == OP_MULTIPLY || s == OP_DIVIDE
    }
}
