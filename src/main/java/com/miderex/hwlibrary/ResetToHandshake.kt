/*
 * Waits 500 ms, resets the counters and session flags, and switches to GET_INFO mode. It then
 * resends a handshake read to the controller instead of going idle.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_INFO
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay

internal suspend fun Core.resetToHandshake() {
    delay(500L)
    initCounter()
    // 标记连接信息已清理
    hasInfo = false
    // 标记未读取参数
    hasParams = false
    // 标记已跳过读取参数环节
    isSkipParams = true
    // 重置模式
    nowMode = GET_INFO
    // 标记空闲已取消
    isIdleBusy = false
    // 向控调重新发送握手包
    sendDataByTimeout(DataAct.readBuf((-1).toByte(), Constant.ADDR_HAND, 1))
}
