/*
 * Publishes the air and car records loaded from the database, then the given device parameters, to
 * the model's flows in that order.
 */
package com.miderex.app

import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.impl.VERSION

suspend fun MainActivity.emitParams(params: VERSION) {
    model.airRecordList.emit(RecordDatabase.instance.recordDao().findAllAir())
    model.carRecordList.emit(RecordDatabase.instance.recordDao().findAllCar())
    model.escParams.emit(params)
}
