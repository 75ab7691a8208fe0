/*
 * Keeps an editable text field's content a number between a minimum and a maximum by rebuilding
 * the text each edit would produce and parsing it. Each of the three constructors sets isInt,
 * which chooses the branch filter takes. radix is read only in the float branch, as the number of
 * digits allowed after the point. Following the InputFilter contract, returning null keeps the
 * edit, and returning empty text replaces the inserted text with nothing. Some values below the
 * minimum are let through so that a number can be typed digit by digit.
 */
package com.miderex.app.utils

import android.text.InputFilter
import android.text.Spanned
import com.miderex.hwlibrary.ext.isInRange

class InputFilterMinMax : InputFilter {
    private var isInt = true

    private var minF = 0f
    private var maxF = 0f
    private var radix = 0
    private var min = 0
    private var max = 0

    constructor(min: Int, max: Int, radix: Int = 1) {
        this.isInt = true
        this.min = min
        this.max = max
        this.radix = radix
    }

    constructor(min: Float, max: Float, radix: Int = 1) {
        this.isInt = false
        this.minF = min
        this.maxF = max
        this.radix = radix
    }

    /**
     * Both strings must parse in the chosen mode. For example, "1.5" with isInt true makes toInt
     * throw here, outside the try in filter.
     */
    constructor(min: String, max: String, radix: Int = 1, isInt: Boolean) {
        this.isInt = isInt
        this.radix = radix
        if (isInt) {
            this.min = min.toInt()
            this.max = max.toInt()
        } else {
            this.minF = min.toFloat()
            this.maxF = max.toFloat()
        }
    }

    /**
     * Inserts source into dest at index start. A start beyond dest's length puts source at the
     * end, because take and drop clamp.
     */
    private fun append(source: String, dest: String, start: Int): String {
        return "${dest.take(start)}$source${dest.drop(start)}"
    }

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        try {
            if (isInt) {
                val input: Int
                val check: String
                // Only an edit at position 0 prepends. Any other edit is checked as dest with the
                // edited range replaced by source.
                if (dstart == 0 && dend == 0) {
                    check = "$source${dest}"
                    // A result past the Int range, or a lone "-", makes toInt throw, and the catch
                    // turns that into a rejection.
                    input = check.toInt()
                } else {
                    check = dest.toString().replaceRange(dstart, dend, source).toString()
                    input = check.toInt()
                }
                // Rejects leading zeros such as "05", while a lone "0" goes on to the range check.
                if (check.length > 1 && check.startsWith("0")) {
                    return ""
                }
                // Values above 10 must lie in range. Smaller values up to max pass when min is 0, or when
                // min and input are both positive, so "1" can be typed on the way to "150".
                if (input > 10) {
                    if (input.isInRange(min, max)) {
                        return null
                    }
                } else {
                    if (min > 0 && input > 0 && input <= max) {
                        return null
                    }
                    // With min 0, any value from 0 to max passes. A negative min reaches neither
                    // branch, so values of 10 or less are rejected.
                    if (min == 0 && input <= max) {
                        return null
                    }
                }
            } else {
                // Typing a point into an empty field is replaced by "0.", so the field never
                // starts with a bare point.
                if (source == "." && dest.toString().isEmpty()) {
                    return "0."
                }

                if (dest.toString().contains(".")) {
                    val d = dest.toString().substring(dest.toString().indexOf("."))
                    // With radix 1 and dest "3.5", d is ".5" of length 2, so every further
                    // insertion is rejected, even one before the point.
                    if (d.length == radix + 1) {
                        return ""
                    }
                }
                val check: String
                if (dstart == 0 && dend == 0) {
                    check = "$source${dest}"
                } else {
                    if (dstart == dest.length && dend == dest.length) {
                        check = "$dest${source}"
                    } else {
                        if (source.isEmpty()) {
                            // Deleting the only character checks the existing text instead, so
                            // toFloat never sees an empty string.
                            check = if (dest.toString().length != 1) {
                                dest.toString().removeRange(dstart, dend)
                            } else {
                                dest.toString()
                            }
                        } else {
                            check = append(source.toString(), dest.toString().removeRange(dstart, dend), dstart)
                        }
                    }
                }
                val input = check.toFloat()
                // 检测输入类似 "01" 错误
                if (check.length > 1 && check.startsWith("0") && !check.startsWith("0.")) {
                    return ""
                }
                // 输入为 0 时按最小值单独处理
                if (input == 0f) {
                    // With minF 0.5, "0" and "0." are accepted so that "0.7" can follow. A
                    // negative minF falls through to rejection.
                    if (minF >= 1f) {
                        if (input.isInRange(minF, maxF)) {
                            return null
                        }
                    } else if (minF >= 0) {
                        return null
                    }
                } else {
                    if (input.isInRange(minF, maxF)) {
                        return null
                    }
                    // Values below minF pass so that a value such as "15" can be typed digit by digit.
                    if (minF >= 1f && input >= 1f && input < minF) {
                        return null
                    }
                }
            }
        } catch (nfe: Exception) {
        }
        // Every rejected case and every parse failure reach this line. For a deletion the
        // replacement is already empty, so returning empty still lets the characters be removed.
        return ""
    }

}
