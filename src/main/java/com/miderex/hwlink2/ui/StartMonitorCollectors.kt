/*
 * Starts both model collectors at the same time. Each stays suspended in collect until its flow
 * ends or the scope is cancelled.
 */
package com.miderex.hwlink2.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.startMonitorCollectors(fragment: ChartFragment) {
    launch { collectMonitorType(fragment) }
    launch { collectMonitorList(fragment) }
}
