/*
 * Decides which of a fixed, ordered list of type cases a value falls into: Boolean, Float, Int,
 * Long and String; Serializable then Parcelable; or Result failure then success. The index
 * argument lets a caller resume matching after a case it has already rejected, because every check
 * below it is skipped.
 */
package com.miderex.hwlibrary.help

import android.os.Parcelable
import com.github.kittinunf.result.Result
import java.io.Serializable
import java.util.Objects

// Each dispatcher returns the first case at or after index i that matches obj,
// -1 for null and -2 when no case matches.
object ExternalSyntheticTypeSwitchClass0 {
    @JvmStatic
    fun switchDispatch(obj: Any?, i: Int): Int {
        // Throws IndexOutOfBoundsException unless i is 0 to 5. With i = 5, every case check is
        // skipped, so any non-null value yields -2.
        Objects.checkIndex(i, 6)
        if (obj == null) {
            return -1
        }
        if (i <= 0 && obj is Boolean) {
            return 0
        }
        if (i <= 1 && obj is Float) {
            return 1
        }
        if (i <= 2 && obj is Int) {
            return 2
        }
        if (i <= 3 && obj is Long) {
            return 3
        }
        return if (i > 4 || obj !is String) -2 else 4
    }

    @JvmStatic
    fun switchDispatchSerializable(obj: Any?, i: Int): Int {
        Objects.checkIndex(i, 3)
        if (obj == null) {
            return -1
        }
        // Case order decides overlaps. An object that is both Serializable and Parcelable gives 0
        // when i is 0, and gives 1 only when the call resumes with i = 1.
        if (i <= 0 && obj is Serializable) {
            return 0
        }
        return if (i > 1 || obj !is Parcelable) -2 else 1
    }

    @JvmStatic
    fun switchDispatchResult(obj: Any?, i: Int): Int {
        Objects.checkIndex(i, 3)
        if (obj == null) {
            return -1
        }
        if (i <= 0 && obj is Result.Failure<*>) {
            return 0
        }
        return if (i > 1 || obj !is Result.Success<*>) -2 else 1
    }
}
