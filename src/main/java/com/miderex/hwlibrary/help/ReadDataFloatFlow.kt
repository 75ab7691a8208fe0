/*
 * Turns each preferences snapshot from upstream into one float value, using a fallback when the
 * key is absent.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadDataFloatFlow(
    private val upstream: Flow<Preferences>,
    private val key: Preferences.Key<Float>,
    private val default: Float
): Flow<Float> {
    /**
     * Every collect call collects upstream anew through its own adapter, so separate collectors
     * share no state.
     */
    override suspend fun collect(collector: FlowCollector<Float>) {
        upstream.collect(
            collector = ReadDataFloatCollector(
                collector,
                key,
                default
            )
        )
    }
}
