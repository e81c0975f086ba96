package com.valvirex.qnznmfdwjsq.bcf.utils

import java.math.BigDecimal

/**
 * A unit of one conversion kind. toBaseFactor is how many base units one of this unit makes
 * (centimetre: 0.01 when the base is the metre); temperature units have none.
 */
data class UnitItem(
    val id: String,
    val name: String,
    val toBaseFactor: BigDecimal? = null
)
