/*
 * Presents a Preferences flow as a Flow<Boolean>. Each collection subscribes to the source again
 * and passes every snapshot through ReadDataBoolFlowCollector, so a missing key yields default.
 */
package com.miderex.hwlibrary.help

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ReadDataBoolFlow(
    private val flow: Flow<Preferences>,
    private val key: Preferences.Key<Boolean>,
    private val default: Boolean
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(
            ReadDataBoolFlowCollector(
                collector,
                key,
                default
            )
        )
    }
}
