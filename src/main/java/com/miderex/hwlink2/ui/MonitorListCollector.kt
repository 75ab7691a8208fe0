/*
 * For each monitor-list emission, hides the loading dialog, stores the list on the fragment and
 * switches the shown channel.
 */
package com.miderex.hwlink2.ui

import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.flow.FlowCollector

class MonitorListCollector(private val fragment: ChartFragment) : FlowCollector<List<Monitor>?> {

    override suspend fun emit(value: List<Monitor>?) {
        DialogUtils.closeLoading()
        // A null list is stored as empty, so changeChannel never sees null.
        fragment.nowData = value.orEmpty()
        fragment.changeChannel()
    }

}
