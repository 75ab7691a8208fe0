/*
 * After a pause, clears the info and parameter flags, switches to mode 2 and reads one unit at
 * ADDR_HAND through a timeout-guarded send.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_INFO
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun Core.obtainBleInfo() {
    delay(500.milliseconds)
    initCounter()
    hasInfo = false
    hasParams = false
    isSkipParams = true
    nowMode = GET_INFO
    isIdleBusy = false
    sendDataByTimeout(DataAct.readBuf(-1, Constant.ADDR_HAND, 1))
}
