package com.valvirex.qnznmfdwjsq.bcf.utils

import java.math.BigDecimal

/**
 * One month of a repayment schedule: what is paid, how it splits into principal and interest, and
 * the balance left after it.
 */
data class LoanPeriod(
    val period: Int,
    val monthlyPayment: BigDecimal,
    val principal: BigDecimal,
    val interest: BigDecimal,
    val remaining: BigDecimal
)
