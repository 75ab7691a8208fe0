/*
 * Adapter that reads one int key from each incoming preferences snapshot and passes the value
 * downstream.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ReadDataIntCollector(
    private val downstream: FlowCollector<Int>,
    private val key: Preferences.Key<Int>,
    private val default: Int
): FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields the default: an empty snapshot with default 0 emits 0.
        downstream.emit(value[key]?:default)
    }
}
