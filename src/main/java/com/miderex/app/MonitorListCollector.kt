/*
 * Replaces the activity's monitorList with each emitted list, keeping only the most recent.
 */
package com.miderex.app

import com.miderex.hwlibrary.bean.Monitor
import kotlinx.coroutines.flow.FlowCollector

class MonitorListCollector(
    private val activity: MainActivity
) : FlowCollector<List<Monitor>> {
    override suspend fun emit(value: List<Monitor>) {
        activity.monitorList = value
    }
}
