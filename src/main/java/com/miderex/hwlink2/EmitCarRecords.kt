/*
 * Reads every car record through the record DAO and emits the list into the model's flow.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.database.RecordDatabase

/**
 * 将从数据库读取的行驶记录 emit 到 SharedFlow
 */
suspend fun emitCarRecords(activity: MainActivity) {
    activity.model.carRecordList.emit(RecordDatabase.getInstance().recordDao().findAllCar())
}
