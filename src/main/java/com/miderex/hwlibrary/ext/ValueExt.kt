/*
 * Extension helpers for device data and charts. Short, Int and Long values are packed into
 * big-endian byte arrays, or little-endian when isReverse is set, and can be shown as hex through
 * ByteArray.toHexString. Each array shrinks to the smallest of 2, 4 or 8 bytes that holds the
 * value, because Long delegates to Int and Int delegates to Short. Other helpers format
 * temperatures, scaled durations and DecimalFormat patterns, resolve View measure specs, and scan
 * MPAndroidChart entries for min, max and all-zero.
 */
package com.miderex.hwlibrary.ext

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

@Suppress("MemberVisibilityCanBePrivate")
/*
* 协议下位字符
* **/
fun Short.toByteArray(isReverse: Boolean = false): ByteArray {
    val byteArray = ByteArray(2)
    // By default the high byte goes to index 0, so 0x1234 gives [0x12, 0x34]. With isReverse the
    // low byte comes first, giving [0x34, 0x12].
    byteArray[if (isReverse) 0 else 1] = this.toByte()
    byteArray[if (isReverse) 1 else 0] = (this.toInt() shr 8).toByte()
    return byteArray
}

/**
 * 将 short 转为 16 进制字符串 示例"10 10"(int16转为10 10)
 */
fun Short.toHexString(isReverse: Boolean = false, hasSpace: Boolean = true, isUpper: Boolean = true) =
    toByteArray(isReverse).toHexString(hasSpace, isUpper)

// int = int32 / 4 byte
fun Int.toByteArray(isReverse: Boolean = false): ByteArray {
    // Any value that fits a Short is emitted as 2 bytes, so the output length follows the
    // magnitude, not the type. For example, 300 gives 01 2C, while 40000 gives 00 00 9C 40.
    if (this <= Short.MAX_VALUE && this >= Short.MIN_VALUE)
        return toShort().toByteArray(isReverse)
    val byteArray = ByteArray(4)
    byteArray[if (isReverse) 0 else 3] = this.toByte()
    byteArray[if (isReverse) 1 else 2] = (this shr 8).toByte()
    byteArray[if (isReverse) 2 else 1] = (this shr 16).toByte()
    byteArray[if (isReverse) 3 else 0] = (this shr 24).toByte()
    return byteArray
}

/**
 * 将 int 转为 16 进制字符串 示例"10 10 10 10"(int32转为10 10 10 10)
 */
fun Int.toHexString(isReverse: Boolean = false, hasSpace: Boolean = true, isUpper: Boolean = true) =
    toByteArray(isReverse).toHexString(hasSpace, isUpper)

fun Long.toByteArray(isReverse: Boolean = false): ByteArray {
    // Long 为 Int.MAX_VALUE 大小内则转为Int类型发送长度 4 byte
    if (this <= Int.MAX_VALUE && this >= Int.MIN_VALUE)
        // This goes through Int.toByteArray, so a small Long such as 5 ends up as 2 bytes.
        return toInt().toByteArray(isReverse)

    // Only values outside the Int range reach this 8-byte path.
    val byteArray = ByteArray(8)
    byteArray[if (isReverse) 0 else 7] = this.toByte()
    byteArray[if (isReverse) 1 else 6] = (this shr 8).toByte()
    byteArray[if (isReverse) 2 else 5] = (this shr 16).toByte()
    byteArray[if (isReverse) 3 else 4] = (this shr 24).toByte()
    byteArray[if (isReverse) 4 else 3] = (this shr 32).toByte()
    byteArray[if (isReverse) 5 else 2] = (this shr 40).toByte()
    byteArray[if (isReverse) 6 else 1] = (this shr 48).toByte()
    byteArray[if (isReverse) 7 else 0] = (this shr 56).toByte()
    return byteArray
}

/**
 * 将 Long 转为 16 进制字符串
 */
fun Long.toHexString(isReverse: Boolean = false, hasSpace: Boolean = true, isUpper: Boolean = true) =
    toByteArray(isReverse).toHexString(hasSpace, isUpper)

/**
 * toString
 */
fun Int.precisionFormat() = "%.${this}f"

/**
 * The receiver is a View.MeasureSpec int. AT_MOST takes the smaller of the spec size and
 * defaultSize, so a spec of 300 with a default of 500 yields 300. UNSPECIFIED ignores the spec
 * size.
 */
fun Int.measureSize(defaultSize: Int): Int {
    //返回的是自己
    fun realSize(size: Int) = size


    //至多内部匹配具体的内容，但是不能大于最大尺寸
    fun atMostSize(size: Int, defaultSize: Int): Int {
        return min(size, defaultSize)
    }

    val specMode = View.MeasureSpec.getMode(this)
    val specSize = View.MeasureSpec.getSize(this)

    return when (specMode) {
        //控件设置确定的值或者match_parent情况下
        View.MeasureSpec.EXACTLY -> realSize(specSize)
        //控件设置的是wrap_content,不能超过父容器指定的值，同时也不能超过自己设置最大值
        View.MeasureSpec.AT_MOST -> atMostSize(specSize, defaultSize)
        //不指定，使用自己的默认设置
        else -> {
            defaultSize
        }
    }
}

fun Int.ctof(): String {
    // The pattern keeps one fraction digit and no minimum integer digits. So 25 gives 77.0°F, and
    // a result below 1 such as -18 → -0.4 prints as "-.4".
    val decimalFormat = DecimalFormat("###.0")
    decimalFormat.isGroupingUsed = false
    decimalFormat.isDecimalSeparatorAlwaysShown = false
    return "${decimalFormat.format(this * 1.8 + 32)}°F"

}

/**
 * 数值转时间
 */
fun Int.toTime(format: String = "HH:mm:ss"): String {
    // Each unit counts as 200 ms, and the date is formatted in GMT so no zone offset is added.
    // From 3,600,000 ms (18,000 units) the caller's format is used, because "mm:ss" would wrap
    // each hour. For example, 300 gives 60,000 ms, which prints "01:00".
    val value = (this.toLong() * 200)
    val gmtTime = TimeZone.getTimeZone("GMT")
    val simpleDateFormat = if (value >= 3600000L) {
        SimpleDateFormat(format, Locale.ENGLISH)
    } else {
        SimpleDateFormat("mm:ss", Locale.ENGLISH)

    }
    simpleDateFormat.timeZone = gmtTime
    return simpleDateFormat.format(value)
}

/**
 * 数值转时间
 */
fun Long.toTime(format: String = "HH:mm:ss"): String {
    // This uses the same 200 ms scale and the same one-hour switch as the Int version.
    val value = (this.toLong() * 200)
    val gmtTime = TimeZone.getTimeZone("GMT")
    val simpleDateFormat = if (value >= 3600000L) {
        SimpleDateFormat(format, Locale.ENGLISH)
    } else {
        SimpleDateFormat("mm:ss", Locale.ENGLISH)

    }
    simpleDateFormat.timeZone = gmtTime
    return simpleDateFormat.format(value)
}

/**
 * 数值转时间
 */
fun Float.toTime(format: String = "HH:mm:ss"): String {
    // The Float version scales by 20, not 200, rounding to the nearest millisecond. For example,
    // 3000f gives 60,000 ms, which prints "01:00".
    val value = (this * 20).roundToLong()
    val gmtTime = TimeZone.getTimeZone("GMT")
    val simpleDateFormat = if (value >= 3600000L) {
        SimpleDateFormat(format, Locale.ENGLISH)
    } else {
        SimpleDateFormat("mm:ss", Locale.ENGLISH)
    }
    simpleDateFormat.timeZone = gmtTime
    return simpleDateFormat.format(value)
}

fun Int.dataLong(): String {
    // A single digit is zero-padded, so 7 gives "07" and 12 stays "12".
    return if (this >= 10) this.toString() else "0$this"
}

/**
 * 自定义格式小数
 */
fun Int.df(format: String): String {
    // The caller supplies the pattern and grouping is disabled, so "#,###" prints 12345 as
    // "12345". The other df overloads below behave the same for their types.
    val decimalFormat = DecimalFormat(format)
    decimalFormat.isGroupingUsed = false
    decimalFormat.isDecimalSeparatorAlwaysShown = false
    return decimalFormat.format(this)
}

/**
 * 自定义格式小数
 */
fun Long.df(format: String): String {
    val decimalFormat = DecimalFormat(format)
    decimalFormat.isGroupingUsed = false
    decimalFormat.isDecimalSeparatorAlwaysShown = false
    return decimalFormat.format(this)
}

/**
 * 自定义格式小数
 */
fun Float.df(format: String): String {
    val decimalFormat = DecimalFormat(format)
    decimalFormat.isGroupingUsed = false
    decimalFormat.isDecimalSeparatorAlwaysShown = false
    return decimalFormat.format(this)
}

/**
 * 自定义格式小数
 */
fun Short.df(format: String): String {
    val decimalFormat = DecimalFormat(format)
    decimalFormat.isGroupingUsed = false
    decimalFormat.isDecimalSeparatorAlwaysShown = false
    return decimalFormat.format(this)
}

/**
 * 自定义格式小数
 */
fun Double.df(format: String): String {
    val decimalFormat = DecimalFormat(format)
    decimalFormat.isGroupingUsed = false
    decimalFormat.isDecimalSeparatorAlwaysShown = false
    return decimalFormat.format(this)
}


// 浮点数转最大小数位数
fun Float.maxDecimal(count: Int): Float {
    // The value is rounded by formatting it with at most count fraction digits, then parsing the
    // text back. Locale.ENGLISH guarantees a dot separator that toFloat can read. For example,
    // 3.14159f with count 2 gives 3.14f.
    val nf: NumberFormat = NumberFormat.getInstance(Locale.ENGLISH)
    nf.isGroupingUsed = false
    nf.maximumFractionDigits = count
    return nf.format(this).toFloat()
}

fun Double.maxDecimal(count: Int): Double {
    val nf: NumberFormat = NumberFormat.getInstance(Locale.ENGLISH)
    nf.isGroupingUsed = false
    nf.maximumFractionDigits = count
    return nf.format(this).toDouble()
}

/**
 * bytes to kb
 */
fun Long.toKb(): Int {
    val decimalFormat = DecimalFormat("###")
    decimalFormat.isGroupingUsed = false
    decimalFormat.isDecimalSeparatorAlwaysShown = false
    // Every call logs the value, including zero.
    LogUtils.d("value = ${this / 1024}")
    // The integer division has already truncated the value, so 2047 bytes gives 1, and the "###"
    // pattern only prints that whole number.
    return if (this == 0L) {
        0
    } else decimalFormat.format(this / 1024).toInt()
}

fun Iterable<Entry>.minOrNull(): Float? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    // The first entry's y seeds the result, and the loop compares only y values; x is ignored.
    var min = iterator.next().y
    while (iterator.hasNext()) {
        val v = iterator.next().y
        min = min(min, v)
    }
    return min
}


fun Iterable<Entry>.maxOrNull(): Float? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    // This mirrors minOrNull: it is seeded by the first y and returns null for an empty iterable.
    var max = iterator.next().y
    while (iterator.hasNext()) {
        val e = iterator.next().y
        max = max(max, e)
    }
    return max
}

/**
 * 判断一组数据是否都是0
 */
fun ArrayList<Entry>.isAllZero(): Boolean {
    // An empty list counts as all zero.
    if (this.isEmpty())
        return true
    return all {
        it.y == 0f
    }
}

fun IDataSet<Entry>.isAllZero(): Boolean {
    // This reads the data set's stored y bounds instead of iterating. When both bounds are 0,
    // every y must be 0.
    return this.yMin == 0f && this.yMax == 0f
}

/**
 * 是否为奇数
 */
fun Int.isOdd() = this % 2 != 0

/**
 * 获取某个bit位的值
 */
fun Int.getBit(bit: Int) = (this and (1 shl bit)) shr bit

fun Float.isInRange(start: Float, end: Float): Boolean {
    // Both bounds are inclusive and may be given in either order, so 5 is in range for (10, 0).
    // Equal bounds take the else branch and match only that value.
    return if (end > start) {
        start <= this && this <= end
    } else {
        end <= this && this <= start
    }
}

fun Int.isInRange(start: Int, end: Int): Boolean {
    // This applies the same inclusive, either-order rule to Int values, so 3 is in range for (3,
    // 3).
    return if (end > start) {
        start <= this && this <= end
    } else {
        end <= this && this <= start
    }
}
