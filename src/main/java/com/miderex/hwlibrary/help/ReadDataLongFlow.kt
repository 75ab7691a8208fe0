/*
 * Turns each preferences snapshot from upstream into one long value, using a fallback when the key
 * is absent.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadDataLongFlow(
    private val upstream: Flow<Preferences>,
    private val key: Preferences.Key<Long>,
    private val default: Long
): Flow<Long> {
    /**
     * Every collect call collects upstream anew through its own adapter, so separate collectors
     * share no state.
     */
    override suspend fun collect(collector: FlowCollector<Long>) {
        upstream.collect(
            collector = ReadDataLongCollector(
                collector,
                key,
                default
            )
        )
    }
}
