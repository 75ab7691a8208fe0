/*
 * Rebuilds the title, the chart data and the chart, in the same order MonitorTypeCollector uses.
 */
package com.miderex.hwlink2.ui

fun refreshChart(fragment: ChartFragment) {
    fragment.initTitle()
    fragment.initChartData()
    fragment.initChart()
}
