/*
 * Starts landscape locking and the chart rebuild as two sibling coroutines in the receiver scope.
 */
package com.miderex.hwlink2.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.startInitView(fragment: ChartFragment) {
    launch { lockLandscape(fragment) }
    launch { refreshChart(fragment) }
}
