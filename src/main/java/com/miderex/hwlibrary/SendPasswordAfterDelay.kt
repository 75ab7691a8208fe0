/*
 * After 200 ms, sends the given password inside an AT+PWDM command.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.sendPasswordAfterDelay(pwd: String) {
    delay(200L)
    sendDataByTimeout("AT+PWDM[$pwd]".toByteArray(), true)
}
