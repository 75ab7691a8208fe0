/*
 * Maps each Preferences snapshot to the byte array stored as Base64 text under one key.
 */
package com.miderex.hwlibrary.help

import android.util.Base64

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class ReadDataBytesCollector(
    private val collector: FlowCollector<ByteArray>,
    private val key: Preferences.Key<String>,
    private val defaultValue: ByteArray
) : FlowCollector<Preferences> {
    /**
     * A missing key emits defaultValue; stored "AQI=" decodes to bytes 1, 2, and malformed text
     * makes decode throw.
     */
    override suspend fun emit(value: Preferences) = collector.emit(value[key]?.let { Base64.decode(it, Base64.DEFAULT) } ?: defaultValue)
}
