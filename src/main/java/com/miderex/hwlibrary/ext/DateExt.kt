/*
 * Formats a Date into fixed or caller-given patterns. A new SimpleDateFormat is built on each
 * call, so no formatter is shared between threads. Formatting uses the default locale and time
 * zone.
 */
package com.miderex.hwlibrary.ext

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("SimpleDateFormat")
fun Date.getNowDateTime(): String {
    // Formats the receiver date, which is only the current time if the caller passed one.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return sdf.format(this)
}

/**
 * 获取年月日
 */
@SuppressLint("SimpleDateFormat")
fun Date.getNowDate(): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    return sdf.format(this)
}

/**
 * 获取时分秒
 */
@SuppressLint("SimpleDateFormat")
fun Date.getNowTime(): String {
    val sdf = SimpleDateFormat("HH:mm:ss")
    return sdf.format(this)
}

@SuppressLint("SimpleDateFormat")
fun Date.getNowTimeDetail(): String {
    // SSS adds milliseconds, as in 12:05:09.042.
    val sdf = SimpleDateFormat("HH:mm:ss.SSS")
    return sdf.format(this)
}

/**
 * 获取当前自定义格式的时间字符串，默认：yyyyMMddHHmmss
 * 如：20170822121212
 */
@SuppressLint("SimpleDateFormat")
fun Date.getFormatTime(format: String = ""): String {
    val date = this
    // An empty format falls back to yyyyMMddHHmmss, giving for example 20170822121212.
    val sdf = if (format.isNotEmpty()) SimpleDateFormat(format) else SimpleDateFormat("yyyyMMddHHmmss")
    return sdf.format(date)
}

/**
 * 日期字符串转Date，格式不符时抛出 ParseException
 */
fun String.toDate(format: String = "yyyy-MM-dd"): Date? = SimpleDateFormat(format, java.util.Locale.ENGLISH).parse(this)
