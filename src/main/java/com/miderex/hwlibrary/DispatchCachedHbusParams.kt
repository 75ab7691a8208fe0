/*
 * Rebroadcasts the parameter section the core already holds as a TagActivityGetParams event, and
 * sends nothing to the device.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider

/**
 * 直接把已有的参数分区作为 "TagActivityGetParams" 事件广播出去。
 */
internal fun dispatchCachedHbusParams(core: Core) {
    val event = ActivityEvent("TagActivityGetParams", core.escParams.section)
    // Posts on the application-scoped FlowBusViewModel under the ActivityEvent class name, the
    // same key the fetch-finish path uses.
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, event, 0L)
}
