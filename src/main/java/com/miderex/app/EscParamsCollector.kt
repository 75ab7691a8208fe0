/*
 * Stores each VERSION emitted by a flow as the activity's escParams.
 */
package com.miderex.app

import com.miderex.hwlibrary.impl.VERSION
import kotlinx.coroutines.flow.FlowCollector

class EscParamsCollector(
    private val activity: MainActivity
) : FlowCollector<VERSION> {
    override suspend fun emit(value: VERSION) {
        activity.escParams = value
    }
}
