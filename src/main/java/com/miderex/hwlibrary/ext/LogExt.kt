/*
 * Short Kotlin wrappers that send debug and error messages to LogUtils.
 */
package com.miderex.hwlibrary.ext

import com.blankj.utilcode.util.LogUtils

fun logD(msg: String) = LogUtils.d(msg)

fun String.logE() = LogUtils.e(this)
