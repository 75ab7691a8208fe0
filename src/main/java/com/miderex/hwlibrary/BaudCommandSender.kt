/*
 * Waits 200 ms, then sends one of two fixed AT+BAUD commands through core.sendDataByTimeout, with
 * isOld choosing which one.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

class BaudCommandSender(private val isOld: Boolean, private val core: Core) {
    suspend fun run() {
        delay(200.milliseconds)
        // isOld true sends the [D] argument and false sends [G]; both pass the same true flag.
        if (isOld) {
            core.sendDataByTimeout(
                "AT+BAUD[D]".toByteArray(),
                true
            )
        } else {
            core.sendDataByTimeout(
                "AT+BAUD[G]".toByteArray(),
                true
            )
        }
    }
}
