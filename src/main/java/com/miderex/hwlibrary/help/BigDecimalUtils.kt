/*
 * Performs double arithmetic through BigDecimal, truncating results toward zero at two decimals
 * (or a caller-given scale for multiplication), and rounds floats away from zero to integers.
 */
package com.miderex.hwlibrary.help

import java.math.BigDecimal
import java.math.RoundingMode

import kotlin.jvm.JvmStatic

object BigDecimalUtils {

    private const val DECIMAL_POINT_NUMBER = 2

    @JvmStatic
    fun add(d1: Double, d2: Double): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        return b1.add(b2).setScale(DECIMAL_POINT_NUMBER, RoundingMode.DOWN).toDouble()
    }

    @JvmStatic
    fun sub(d1: Double, d2: Double): Double {
        // BigDecimal.valueOf uses the Double's shortest decimal form, so truncation keeps the cent:
        // sub(0.3, 0.1) gives 0.20.
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        return b1.subtract(b2).setScale(DECIMAL_POINT_NUMBER, RoundingMode.DOWN).toDouble()
    }

    @JvmStatic
    fun mul(d1: Double, d2: Double, decimalPoint: Int): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        return b1.multiply(b2).setScale(decimalPoint, RoundingMode.DOWN).toDouble()
    }

    @JvmStatic
    fun div(d1: Double, d2: Double): Double {
        val b1 = BigDecimal.valueOf(d1)
        val b2 = BigDecimal.valueOf(d2)
        // A zero divisor throws ArithmeticException.
        return b1.divide(b2, DECIMAL_POINT_NUMBER, RoundingMode.DOWN).toDouble()
    }

    @JvmStatic
    fun toInt(v1 : Float) : Int{
       // UP rounds away from zero, so 2.1f gives 3 and -2.1f gives -3.
       return BigDecimal(v1.toDouble()).setScale(0, RoundingMode.UP).toInt()
    }
}
