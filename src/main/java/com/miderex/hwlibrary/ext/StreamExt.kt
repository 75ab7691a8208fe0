/*
 * Copies the receiver stream to a file at path and closes both streams. It returns true on
 * success; any exception is logged and returns false.
 */
package com.miderex.hwlibrary.ext

import com.blankj.utilcode.util.LogUtils
import java.io.FileOutputStream
import java.io.InputStream

fun InputStream.saveTo(path: String): Boolean {
    try {
        use {
            FileOutputStream(path).use { output -> copyTo(output) }
        }
    } catch (e: Exception) {
        LogUtils.e("Stream save to $path, $e")
        return false
    }
    return true
}
