/*
 * Suspends while passing every monitorList emission from the fragment's model to a
 * MonitorListCollector.
 */
package com.miderex.hwlink2.ui

suspend fun collectMonitorList(fragment: ChartFragment) {
    fragment.model.monitorList.collect(MonitorListCollector(fragment))
}
