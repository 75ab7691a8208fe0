/*
 * Opens the 260-entry record session after a 100 ms pause unless recordStartSeq has changed, and
 * unlike the 516 path it never touches isRecordSessionStarting.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.core.ENTER_DATARECORD
import com.miderex.hwlibrary.core.PTCL_RC
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * 录参旧协议（260 条）数据会话初始化。
 *
 * 由 `recordStartSeq` 序列号做重入保护：延迟 100 毫秒后若序列号已变化，
 * 直接返回；否则使用协议号 2、模式 18 打开会话并发送心跳。
 */
internal suspend fun startRecordSession260(mySeq: Int, core: Core) {
    delay(100.milliseconds)
    if (mySeq != core.recordStartSeq) return
    core.initCounter()
    core.recordCount = 260
    core.isLoadFile = true
    core.nowProtocol = PTCL_RC
    core.isStartCommand = false
    core.nowMode = ENTER_DATARECORD
    core.isRecordSessionOpen = true
    core.sendHeart()
}
