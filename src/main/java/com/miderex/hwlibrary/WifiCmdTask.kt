/*
 * After the delay, if still connected, sets nowMode from the command (unknown gives 0), then sends
 * the Wi-Fi command.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.wifiCmdTask(delay: Long, command: Int, baud: Int, name: String, pwd: String) {
    delay(delay)
    if (!isConnected) return
    nowMode = when (command) {
        1 -> 15
        5 -> 17
        6 -> 16
        7 -> 14
        else -> 0
    }
    sendWifi(command, baud, name, pwd)
}
