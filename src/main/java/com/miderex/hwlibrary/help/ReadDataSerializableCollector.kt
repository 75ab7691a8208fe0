/*
 * Maps each DataStore preferences snapshot to one value deserialized from a string key, then
 * forwards it downstream.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import java.io.Serializable
import kotlinx.coroutines.flow.FlowCollector

internal class ReadDataSerializableCollector<T : Serializable>(
    private val collector: FlowCollector<T>,
    private val key: Preferences.Key<String>,
    private val defaultValue: T,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key, or a null deserialization result, falls back to defaultValue.
        collector.emit(
            value[key]?.let { Common.deSerialize(it) as T? } ?: defaultValue
        )
    }
}
