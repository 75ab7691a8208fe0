/*
 * Waits 200 ms, then sends the given pwd as an AT+PWDM[...] command through
 * core.sendDataByTimeout.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

class PasswordCommandSender(private val core: Core, private val pwd: String) {
    suspend fun run() {
        delay(200.milliseconds)
        core.sendDataByTimeout(
            "AT+PWDM[${pwd}]".toByteArray(),
            true
        )
    }
}
