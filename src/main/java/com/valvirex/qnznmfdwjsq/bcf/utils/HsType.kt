/*
 * Conversion categories with numeric codes and display titles; fromCode falls back to
 * EXCHANGE_RATE for unknown codes.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

// ========== 枚举：换算类型 ==========
enum class HsType(val code: Int, val title: String) {
    EXCHANGE_RATE(0, "汇率换算"),
    LENGTH(1, "长度换算"),
    WEIGHT(2, "重量换算"),
    AREA(3, "面积换算"),
    TEMPERATURE(4, "温度换算");

    companion object {
        fun fromCode(code: Int): HsType = entries.find { it.code == code } ?: EXCHANGE_RATE
    }
}
