/*
 * Collects events keyed by GlobalEvent's class name from the application-wide FlowBusViewModel,
 * without lifecycle binding, handing received values to onReceived.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider

internal suspend fun collectGlobalEvent(isSticky: Boolean, onReceived: (Any?) -> Unit) {
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).collectWithoutLifecycle(
        GlobalEvent::class.java.name, isSticky, onReceived
    )
}
