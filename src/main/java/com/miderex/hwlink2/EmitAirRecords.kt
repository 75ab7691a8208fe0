/*
 * Reads every air record through the record DAO and emits the list into the model's flow.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.database.RecordDatabase

/**
 * 将从数据库读取的飞行记录 emit 到 SharedFlow
 */
suspend fun emitAirRecords(activity: MainActivity) {
    activity.model.airRecordList.emit(RecordDatabase.getInstance().recordDao().findAllAir())
}
