/*
 * Emits all stored air records, then all car records, from the database into the model, and only
 * then the supplied params.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.impl.VERSION

suspend fun MainActivity.getParams(params: VERSION) {
    model.airRecordList.emit(RecordDatabase.getInstance().recordDao().findAllAir())
    model.carRecordList.emit(RecordDatabase.getInstance().recordDao().findAllCar())
    model.escParams.emit(params)
}
