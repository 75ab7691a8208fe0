/*
 * Posts the current core.escParams.section to the application-scoped FlowBusViewModel as an
 * ActivityEvent tagged TagActivityGetParams. The event is keyed by ActivityEvent's class name and
 * passes 0L as the last argument.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider

class EscParamsBroadcaster(private val core: Core) {
    fun run() {
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
            ActivityEvent::class.java.name,
            ActivityEvent(
                "TagActivityGetParams",
                core.escParams.section
            ),
            0L
        )
    }
}
