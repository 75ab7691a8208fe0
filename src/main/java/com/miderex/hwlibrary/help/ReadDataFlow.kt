/*
 * Presents a Preferences flow as a Flow<String>. Each collect call starts a new collection of the
 * source and passes every snapshot through ReadDataFlowCollector to get key's value or default.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadDataFlow(
    private val flow: Flow<Preferences>,
    private val key: Preferences.Key<String>,
    private val default: String
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(
            ReadDataFlowCollector(
                collector,
                key,
                default
            )
        )
    }
}
