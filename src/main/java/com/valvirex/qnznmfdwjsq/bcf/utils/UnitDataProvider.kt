/*
 * Supplies a fixed unit table for each HsType plus the two temperature formulas. For the other
 * kinds the caller converts with the factors: value × fromFactor ÷ toFactor, so 2 ft in cm is 2 ×
 * 0.3048 ÷ 0.01 = 60.96. Temperature units have no factor and go through Celsius instead, with
 * temperatureToBase followed by temperatureFromBase.
 */
package com.valvirex.qnznmfdwjsq.bcf.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The units of each conversion kind. The first two of each list are the default from/to pair.
 * Factors give the value of one unit in the kind's base unit: yuan (CNY), metre, kilogram, square
 * metre. Exchange rates are a fixed table shipped with the app, not live rates.
 */
object UnitDataProvider {

    /**
     * Factors are yuan per one unit. 100 USD is 100 × 7.10 = 710 CNY, and CNY to USD divides by
     * 7.10.
     */
    private val exchangeRateUnits = listOf(
        UnitItem("CNY", "人民币 CNY", BigDecimal("1")),
        UnitItem("USD", "美元 USD", BigDecimal("7.10")),
        UnitItem("EUR", "欧元 EUR", BigDecimal("7.80")),
        UnitItem("JPY", "日元 JPY", BigDecimal("0.048")),
        UnitItem("GBP", "英镑 GBP", BigDecimal("9.10")),
        UnitItem("HKD", "港币 HKD", BigDecimal("0.91")),
        UnitItem("KRW", "韩元 KRW", BigDecimal("0.0052"))
    )

    private val lengthUnits = listOf(
        UnitItem("m", "米 m", BigDecimal("1")),
        UnitItem("cm", "厘米 cm", BigDecimal("0.01")),
        UnitItem("km", "千米 km", BigDecimal("1000")),
        UnitItem("dm", "分米 dm", BigDecimal("0.1")),
        UnitItem("mm", "毫米 mm", BigDecimal("0.001")),
        UnitItem("in", "英寸 in", BigDecimal("0.0254")),
        UnitItem("ft", "英尺 ft", BigDecimal("0.3048")),
        UnitItem("yd", "码 yd", BigDecimal("0.9144")),
        UnitItem("mi", "英里 mi", BigDecimal("1609.344")),
        UnitItem("nmi", "海里 nmi", BigDecimal("1852"))
    )

    private val weightUnits = listOf(
        UnitItem("kg", "千克 kg", BigDecimal("1")),
        UnitItem("g", "克 g", BigDecimal("0.001")),
        UnitItem("t", "吨 t", BigDecimal("1000")),
        UnitItem("mg", "毫克 mg", BigDecimal("0.000001")),
        UnitItem("jin", "斤", BigDecimal("0.5")),
        UnitItem("lb", "磅 lb", BigDecimal("0.45359237")),
        UnitItem("oz", "盎司 oz", BigDecimal("0.028349523125"))
    )

    /**
     * Because the mu factor is rounded to 666.666666666667, 15 mu comes to 10000.000000000005 m²
     * instead of exactly one hectare.
     */
    private val areaUnits = listOf(
        UnitItem("m2", "平方米 m²", BigDecimal("1")),
        UnitItem("cm2", "平方厘米 cm²", BigDecimal("0.0001")),
        UnitItem("km2", "平方千米 km²", BigDecimal("1000000")),
        UnitItem("ha", "公顷 ha", BigDecimal("10000")),
        // One mu is 10000/15 square metres, kept to 12 decimals.
        UnitItem("mu", "亩", BigDecimal("10000").divide(BigDecimal("15"), 12, RoundingMode.HALF_UP)),
        UnitItem("ft2", "平方英尺 ft²", BigDecimal("0.09290304")),
        UnitItem("ac", "英亩 ac", BigDecimal("4046.8564224"))
    )

    private val temperatureUnits = listOf(
        UnitItem(CELSIUS, "摄氏度 ℃"),
        UnitItem(FAHRENHEIT, "华氏度 ℉"),
        UnitItem(KELVIN, "开尔文 K")
    )

    /**
     * The when has no else branch, so it must cover every HsType to compile. Each call returns the
     * same list instance.
     */
    fun getUnits(type: HsType): List<UnitItem> = when (type) {
        HsType.EXCHANGE_RATE -> exchangeRateUnits
        HsType.LENGTH -> lengthUnits
        HsType.WEIGHT -> weightUnits
        HsType.AREA -> areaUnits
        HsType.TEMPERATURE -> temperatureUnits
    }

    /**
     * Converts a temperature in the unit id to degrees Celsius.
     */
    fun temperatureToBase(value: BigDecimal, id: String): BigDecimal = when (id) {
        // Division by 1.8 is the only inexact step, so it is rounded to 12 decimals: 100 °F gives
        // 68 ÷ 1.8 = 37.777777777778 °C. Any id other than F or K, including an unknown one, is
        // treated as Celsius.
        FAHRENHEIT -> value.subtract(BigDecimal("32")).divide(BigDecimal("1.8"), 12, RoundingMode.HALF_UP)
        KELVIN -> value.subtract(KELVIN_OFFSET)
        else -> value
    }

    /**
     * Converts degrees Celsius to the unit id.
     */
    fun temperatureFromBase(value: BigDecimal, id: String): BigDecimal = when (id) {
        // Multiplying and adding are exact in BigDecimal, so no rounding is needed here.
        // 37.777777777778 °C therefore comes back as 100.0000000000004 °F.
        FAHRENHEIT -> value.multiply(BigDecimal("1.8")).add(BigDecimal("32"))
        KELVIN -> value.add(KELVIN_OFFSET)
        else -> value
    }

    private const val CELSIUS = "C"
    private const val FAHRENHEIT = "F"
    private const val KELVIN = "K"
    /**
     * KELVIN_OFFSET is a plain val initialised after the lists above. That order works only
     * because it is read inside functions and never while the object is being initialised.
     */
    private val KELVIN_OFFSET = BigDecimal("273.15")
}
