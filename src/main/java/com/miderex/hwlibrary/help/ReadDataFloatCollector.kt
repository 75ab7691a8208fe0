/*
 * Adapter that reads one float key from each incoming preferences snapshot and passes the value
 * downstream.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadDataFloatCollector(
    private val downstream: FlowCollector<Float>,
    private val key: Preferences.Key<Float>,
    private val default: Float
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields the default: an empty snapshot with default 1.5f emits 1.5f.
        downstream.emit(value[key]?:default)
    }
}
