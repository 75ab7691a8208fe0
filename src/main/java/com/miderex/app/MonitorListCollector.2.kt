/*
 * Suspends while collecting the model's monitor list, passing values to a MonitorListHandler for
 * this activity.
 */
package com.miderex.app

/**
 * 收集实时数据列表流
 */
private suspend fun MainActivity.collectMonitorList() {
    model.monitorList.collect(MonitorListHandler(this))
}
