/*
 * Fetches all car records and emits them to the activity model's flow.
 */
package com.miderex.app

import com.miderex.hwlibrary.database.RecordDatabase

suspend fun emitCarRecords(activity: MainActivity) {
    val list = RecordDatabase.getInstance().recordDao().findAllCar()
    activity.model.carRecordList.emit(list)
}
