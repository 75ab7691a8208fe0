/*
 * Signals a successful factory reset with a loading message, waits 200 ms, then posts a
 * GlobalEvent tagged TagServiceObtainParams on the application-scope FlowBusViewModel.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun escFactorySuccess() {
    DialogUtils.showLoading(R.string.factory_reset_success)
    delay(200.milliseconds)
    val event = GlobalEvent("TagServiceObtainParams")
    // The event is keyed by GlobalEvent's class name, so the bus key matches the event type.
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(GlobalEvent::class.java.name, event, 0L)
}
