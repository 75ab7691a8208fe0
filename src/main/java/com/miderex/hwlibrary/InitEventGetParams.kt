/*
 * Announces the current parameter section and, when no mode is active, schedules idle with a delay
 * chosen from the connection state.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider

/**
 * 广播参数事件；若当前无模式，则按协议与连接方式选取延迟后进入 idle。
 */
internal fun initEventGetParams(core: Core) {
    val event = ActivityEvent("TagActivityGetParams", core.escParams.section)
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, event, 0L)
    // With a protocol set, the link type picks wifiDelay or bleDelay; with no protocol,
    // fastTimeout applies even in WiFi mode.
    if (core.nowMode == -1) {
        val delay = if (core.nowProtocol != -1) {
            if (core.isWiFiMode) core.wifiDelay else core.bleDelay
        } else {
            core.fastTimeout
        }
        core.startIdle(delay, 133)
    }
}
