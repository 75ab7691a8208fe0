/*
 * Emits the given monitor list, unchanged, into the model's monitorList flow.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.bean.Monitor

/**
 * 将监测数据列表 emit 到 SharedFlow
 */
suspend fun emitMonitorList(activity: MainActivity, list: List<Monitor>) {
    activity.model.monitorList.emit(list)
}
