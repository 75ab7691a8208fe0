/*
 * Wraps a Preferences flow as a flow of byte arrays, decoding one Base64 key per snapshot through
 * ReadDataBytesCollector.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ReadDataBytesFlow(
    private val source: Flow<Preferences>,
    private val key: Preferences.Key<String>,
    private val defaultValue: ByteArray
) : Flow<ByteArray> {
    /**
     * Each collect call starts a fresh collection of source.
     */
    override suspend fun collect(collector: FlowCollector<ByteArray>) = source.collect(ReadDataBytesCollector(collector, key, defaultValue))
}
