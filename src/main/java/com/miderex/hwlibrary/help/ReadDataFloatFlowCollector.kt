/*
 * Reduces each Preferences snapshot to the Float stored under key, using default when it is
 * missing, and forwards that value to the wrapped collector.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadDataFloatFlowCollector(
    private val collector: FlowCollector<Float>,
    private val key: Preferences.Key<Float>,
    private val default: Float
) : FlowCollector<Preferences> {

    override suspend fun emit(preferences: Preferences) {
        val value = preferences[key] ?: default
        collector.emit(value)
    }
}
