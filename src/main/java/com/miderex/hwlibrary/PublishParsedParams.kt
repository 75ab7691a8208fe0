/*
 * Parses the received parameters and posts their section to the application-scoped flow bus as a
 * TagActivityGetParams event, then, still on the main thread, resumes idle polling or heartbeats
 * depending on the mode.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Core.publishParsedParams() {
    parsingParams()
    withContext(Dispatchers.Main) {
        val event = ActivityEvent("TagActivityGetParams", escParams.getSection())
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(ActivityEvent::class.java.name, event, 0L)
        // Mode 1 keeps the link alive with heartbeats; any other mode returns to idle polling with
        // code 138.
        if (nowMode != 1) {
            isIdleBusy = false
            val d = if (nowProtocol == -1) {
                fastTimeout
            } else {
                if (isWiFiMode) wifiDelay else bleDelay
            }
            startIdle(d, 138)
        } else {
            isIdleBusy = false
            sendHeart()
        }
    }
}
