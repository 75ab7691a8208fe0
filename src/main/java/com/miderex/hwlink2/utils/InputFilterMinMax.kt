package com.miderex.hwlink2.utils

import android.text.InputFilter
import android.text.Spanned
import com.miderex.hwlibrary.ext.isInRange

/**
 * In float mode radix is the most digits allowed after the decimal point. In int mode it is
 * ignored.
 */
class InputFilterMinMax(_min: String, _max: String,radix: Int = 1,  private var isInt: Boolean): InputFilter {
    private var min =0
    private var max = 0
    private var minF = 0.0F
    private var maxF = 0.0F
    private var radix = 0
    init {
        this.radix = radix
        if (isInt) {
            min = _min.toInt()
            max = _max.toInt()
        } else {
            minF = _min.toFloat()
            maxF = _max.toFloat()
        }
    }
    /**
     * Bounds go through the string constructor, so 5 and 20 become "5" and "20" and are parsed
     * back in int mode.
     */
    constructor(_min: Int, _max: Int, radix: Int = 1): this("$_min", "$_max", radix, true)
    constructor(_min: Float, _max: Float, radix: Int = 1): this("$_min", "$_max", radix, false)

    /**
     * Returning null keeps the typed text and returning "" discards it. In int mode any edit not at
     * offset 0 is checked as dest with the edited range replaced by source.
     */
    override fun filter(source: CharSequence,  start: Int, end: Int, dest: Spanned,dstart: Int, dend: Int): CharSequence? {
        if (isInt) {
            val input: String = if (dstart == 0 && dend == 0) {
                "$source$dest"
            } else {
                dest.toString().replaceRange(dstart, dend, source)
            }
            // Text that doesn't parse as an Int is rejected. This includes overflowing text.
            val newVal: Int = try {
                input.toInt()
            } catch (e: Exception) {
                return ""
            }
            // Reject leading zeros
            if (input.length > 1 && input.startsWith("0")) {
                return ""
            }
            val min = this.min
            try {
                // Values up to 10 pass up to max so longer numbers can still be typed. With
                // min 20 and max 50, "3" is kept so "35" can follow, but "15" is rejected.
                if (newVal > 10) {
                    if (newVal.isInRange(min, max)) {
                        return null //This will allow the numbers within the min "" max range to be processed
                    }
                } else { //newVal is <= 10 at this point
                    if (min > 0 && newVal > 0 && newVal <= max) { //If min is set to 1, then 0 will be considered invalid
                        return null
                    } else if (min == 0 && newVal <= max) { //If min is set to 0, then 0 and all numbers higher than 0 should be allowed
                        return null
                    }
                }
            } catch (e: java.lang.Exception) {
            }
            return ""
        } else {
            // A lone "." typed into an empty field becomes "0.".
            if (source == "." && dest.toString().isEmpty()) {
                return "0."
            }
            // Once radix digits follow the point, every further insert is dropped, even one before
            // the point. With radix 2, "1.23" takes no more input.
            if (dest.toString().contains(".")) {
                val index = dest.indexOf(".")
                dest.toString().substring(index).apply {
                    if (this.length == radix + 1) {
                        return ""
                    }
                }
            }
            val input  = if (dstart == 0 && dend == 0) {
                "$source$dest"
            } else if (dstart == dest.length && dend == dest.length) {
                "$dest$source"
            } else {
                if (source.isEmpty()) {
                    if (dest.toString().length != 1) {
                        return null
                    }
                    dest.toString()
                } else {
                    append(source.toString(), dest.toString().removeRange(dstart, dend), dstart)
                }
            }
            val newVal: Float = try {
                input.toFloat()
            } catch (e: Exception) {
                return ""
            }
            // Reject leading zeros unless followed by the decimal point
            if (input.length > 1 && input.startsWith("0") && !input.startsWith("0.")) {
                return ""
            }
            val min = this.minF
            try {
                // With minF below 1, zero is accepted only when minF is not negative.
                if (newVal == 0f) {
                    if (min >= 1) {
                        if (newVal.isInRange(min, maxF)) {
                            return null
                        } else {
                            return ""
                        }
                    } else {
                        return if (min >= 0) {
                            null //This will allow the numbers within the min "" max range to be processed
                        } else {
                            ""
                        }
                    }
                }
                if (newVal.isInRange(min, maxF)) {
                    return null //This will allow the numbers within the minF "" maxF range to be processed
                }
                // Values below minF pass so that a value such as "15" can be typed digit by digit.
                if (min >= 1 && newVal >= 1 && newVal < min) {
                    return null
                }
            } catch (e: java.lang.Exception) {
            }
            return ""
        }

    }

    /**
     * Inserts str1 into str2 at index: append("5", "1.2", 1) gives "15.2".
     */
    private fun append(str1: String, str2: String, index: Int): String {
        val firstPart = str2.take(index)
        val secondPart = str2.drop(index)
        return firstPart + str1 + secondPart
    }
}
