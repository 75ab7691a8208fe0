/*
 * After 200 ms, sends an AT+NAME command that wraps the given name.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.sendNameAfterDelay(name: String) {
    delay(200L)
    sendDataByTimeout("AT+NAME[$name]".toByteArray(), true)
}
