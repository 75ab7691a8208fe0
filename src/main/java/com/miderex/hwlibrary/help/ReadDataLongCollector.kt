/*
 * Adapter that reads one long key from each incoming preferences snapshot and passes the value
 * downstream.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadDataLongCollector(
    private val downstream: FlowCollector<Long>,
    private val key: Preferences.Key<Long>,
    private val default: Long
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields the default: an empty snapshot with default 10L emits 10L.
        downstream.emit(value[key]?:default)
    }
}
