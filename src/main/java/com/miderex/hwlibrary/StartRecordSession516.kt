/*
 * Opens the 516-entry record session after a 100 ms pause, and drops the start if a newer request
 * changed recordStartSeq in the meantime.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.core.ENTER_DATARECORD
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * 录参新协议（516 条）数据会话初始化。
 *
 * 延迟 100 毫秒后若序列号已变化，则放弃本次启动；
 * 否则使用协议号 7、模式 18 打开会话并发送心跳。
 */
internal suspend fun startRecordSession516(mySeq: Int, core: Core) {
    delay(100.milliseconds)
    // A stale start also clears isRecordSessionStarting, so an abandoned start does not leave the
    // in-progress flag set.
    if (mySeq != core.recordStartSeq) {
        core.isRecordSessionStarting = false
        return
    }
    core.initCounter()
    core.recordCount = 516
    core.isLoadFile = true
    core.nowProtocol = 7
    core.isStartCommand = false
    core.nowMode = ENTER_DATARECORD
    core.isRecordSessionOpen = true
    core.isRecordSessionStarting = false
    core.sendHeart()
}
