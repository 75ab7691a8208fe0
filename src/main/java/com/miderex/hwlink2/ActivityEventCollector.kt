/*
 * Collects ActivityEvent messages from the application-scoped FlowBusViewModel without lifecycle
 * binding. Each received value, which may be null, goes to onReceived, and isSticky is passed
 * through unchanged.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider

suspend inline fun <T> collectActivityEvent(
    isSticky: Boolean,
    noinline onReceived: ((T?) -> Unit)
) {
    val viewModel = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
    viewModel.collectWithoutLifecycle(ActivityEvent::class.java.name, isSticky, onReceived)
}
