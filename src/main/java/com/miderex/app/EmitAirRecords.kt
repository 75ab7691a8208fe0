/*
 * Fetches all air records and emits them to the activity model's flow.
 */
package com.miderex.app

import com.miderex.hwlibrary.database.RecordDatabase

suspend fun emitAirRecords(activity: MainActivity) {
    val list = RecordDatabase.getInstance().recordDao().findAllAir()
    activity.model.airRecordList.emit(list)
}
