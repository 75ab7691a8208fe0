/*
 * Waits 500 ms, clears the idle, info, params, file and error flags, then restarts idle.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.delay

internal suspend fun Core.resetAllAndIdle() {
    delay(500L)
    // 标记已取消空闲
    isIdleBusy = false

    // 标记通信信息未完成
    hasInfo = false
    // 标记没有参数
    hasParams = false
    // 标记用户无文件读写
    isLoadFile = false
    // 标记参数没有错误
    isParamsError = false
    // 标记没有跳过读取参数环节
    isSkipParams = false
    // fastTimeout applies when nowProtocol is -1; otherwise the WiFi or BLE delay applies.
    startIdle(
        if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay,
        140
    )
}
