/*
 * Turns each preferences snapshot from upstream into one int value, using a fallback when the key
 * is absent.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadDataIntFlow(
    private val upstream: Flow<Preferences>,
    private val key: Preferences.Key<Int>,
    private val default: Int
): Flow<Int> {
    /**
     * Every collect call collects upstream anew through its own adapter, so separate collectors
     * share no state.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(
            collector = ReadDataIntCollector(
                collector,
                key,
                default
            )
        )
    }
}
