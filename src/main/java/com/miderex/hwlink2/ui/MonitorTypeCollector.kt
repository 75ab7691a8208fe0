/*
 * Handles monitor-type emissions by rebuilding the chart only when the type really changes.
 */
package com.miderex.hwlink2.ui

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.flow.FlowCollector

class MonitorTypeCollector(private val fragment: ChartFragment) : FlowCollector<Int?> {

    override suspend fun emit(value: Int?) {
        // Null emissions are dropped before logging or comparing.
        if (value == null) return
        LogUtils.d("OldType: ${fragment.nowType}  -  NowType: $value")
        // If the same type arrives twice, e.g. 3 then 3, nothing is rebuilt. nowType is set first,
        // so the init calls see the new type.
        if (fragment.nowType != value) {
            fragment.nowType = value
            fragment.initTitle()
            fragment.initChartData()
            fragment.initChart()
        }
    }

}
