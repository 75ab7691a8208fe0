/*
 * Runs when an HBUS parameter fetch ends: it turns the core flags and the pending refresh reason
 * into bus events, then returns the core to idle.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import kotlin.math.roundToLong

/**
 * HBUS 参数获取完成时的收尾流程：
 * 置 hasParams/hasProfile → 取出刷新原因 → 记耗时日志 → 广播参数事件
 * → 若为保存触发则广播保存完成事件 → 触发一次 idle。
 *
 * `startTime` 为调用方记录的 [System.currentTimeMillis] 基准。
 */
internal fun finishHbusParams(startTime: Long, core: Core) {
    // Elapsed milliseconds since the caller's start mark; it is used only in the log line below.
    val total = System.currentTimeMillis() - startTime
    core.hasParams = true
    core.hasProfile = true
    core.isStartCommand = false
    val refreshReason = core.hbusPendingRefreshReason
    // Reset to NONE right after the read, so the reason is consumed once and a later fetch does
    // not emit a second save-complete event.
    core.hbusPendingRefreshReason = Core.HbusParamRefreshReason.NONE
    LogUtils.e("${Common.now()} HBUS finish params callback, thread=${Thread.currentThread().name}, total=${total}ms")
    LogUtils.e("${Common.now()} TAG_A_GET_PARAMS")
    val event = ActivityEvent("TagActivityGetParams", core.escParams.section)
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, event, 0L)
    if (refreshReason == Core.HbusParamRefreshReason.SAVE_PARAMS) {
        val saveEvent = ActivityEvent("TagActivitySaveParams", true)
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(ActivityEvent::class.java.name, saveEvent, 0L)
    }
    // The idle delay is half of wifiDelay, rounded: 300 gives 150, and 301 gives 151 because 150.5
    // rounds up.
    core.startIdle((core.wifiDelay * 0.5).roundToLong(), 115)
}
