/*
 * Suspends while passing every monitorType emission from the fragment's model to a
 * MonitorTypeCollector.
 */
package com.miderex.hwlink2.ui

suspend fun collectMonitorType(fragment: ChartFragment) {
    fragment.model.monitorType.collect(MonitorTypeCollector(fragment))
}
