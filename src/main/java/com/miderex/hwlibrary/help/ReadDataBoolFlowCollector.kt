/*
 * Reduces each Preferences snapshot to the Boolean stored under key, using default when the key is
 * absent, and emits that value downstream.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadDataBoolFlowCollector(
    private val collector: FlowCollector<Boolean>,
    private val key: Preferences.Key<Boolean>,
    private val default: Boolean
) : FlowCollector<Preferences> {

    override suspend fun emit(preferences: Preferences) {
        val value = preferences[key] ?: default
        collector.emit(value)
    }
}
