/*
 * Turns a stream of Preferences snapshots into a stream of strings. It forwards the value stored
 * under key, or default when that key is absent.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadDataFlowCollector(
    private val collector: FlowCollector<String>,
    private val key: Preferences.Key<String>,
    private val default: String
) : FlowCollector<Preferences> {

    override suspend fun emit(preferences: Preferences) {
        val value = preferences[key] ?: default
        collector.emit(value)

    }
}
