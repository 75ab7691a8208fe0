/*
 * Publishes a fresh empty Monitor list to the activity model's monitorList.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.bean.Monitor

suspend fun emitEmptyMonitorList(activity: MainActivity) {
    val list = mutableListOf<Monitor>()
    activity.model.monitorList.emit(list)
}
