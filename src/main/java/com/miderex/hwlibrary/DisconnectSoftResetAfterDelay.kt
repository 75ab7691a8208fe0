/*
 * Staggers soft resets on disconnect: the caller waits ten milliseconds per index, so index 3
 * waits 30 ms, then sends one HBUS soft reset.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.core.DataAct
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * 断开连接时的延迟重置：等待 `index * 10` 毫秒后，
 * 向目标发送一次 HBUS 软复位指令。
 */
internal suspend fun disconnectSoftResetAfterDelay(
    index: Int,
    core: Core,
    productType: Int
) {
    delay((index * 10L).milliseconds)
    core.sendDataByTimeout(DataAct.hbusSoftReset(productType))
}
