/*
 * Posts a GlobalEvent tagged TagServiceObtainParams to the application-scope FlowBusViewModel,
 * keyed by GlobalEvent's class name; escFactorySuccess posts the same event.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider

suspend fun MainActivity.obtainParamsEvent() {
    val event = GlobalEvent("TagServiceObtainParams")
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(GlobalEvent::class.java.name, event, 0L)
}
