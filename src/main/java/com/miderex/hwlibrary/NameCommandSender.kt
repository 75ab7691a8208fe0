/*
 * Waits 200 ms, then sends the given name as an AT+NAME[...] command through
 * core.sendDataByTimeout.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

class NameCommandSender(private val core: Core, private val name: String) {
    suspend fun run() {
        delay(200.milliseconds)
        core.sendDataByTimeout(
            "AT+NAME[${name}]".toByteArray(),
            true
        )
    }
}
