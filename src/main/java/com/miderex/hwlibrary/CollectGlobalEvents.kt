/*
 * Subscribes a callback to events posted under the GlobalEvent class name on the
 * application-scoped FlowBusViewModel, passing isSticky through unchanged.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider

/**
 * 在应用级 [FlowBusViewModel] 上不绑定生命周期地订阅 [GlobalEvent]。
 */
internal suspend fun collectGlobalEvents(isSticky: Boolean, onReceived: (Any) -> Unit) {
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .collectWithoutLifecycle(GlobalEvent::class.java.name, isSticky, onReceived)
}
