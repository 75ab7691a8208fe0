/*
 * Stores each EscInfo emitted by a flow into the activity's escInfo field.
 */
package com.miderex.app

import com.miderex.hwlibrary.bean.EscInfo
import kotlinx.coroutines.flow.FlowCollector

class EscInfoCollector(
    private val activity: MainActivity
) : FlowCollector<EscInfo> {
    override suspend fun emit(value: EscInfo) {
        activity.escInfo = value
    }
}
