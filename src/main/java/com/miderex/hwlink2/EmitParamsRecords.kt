/*
 * Emits all air records, then all car records, then the given params into three of the model's
 * flows.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.impl.VERSION

/**
 * 将从数据库读取的记录和参数 emit 到 SharedFlow
 */
suspend fun emitParamsRecords(activity: MainActivity, params: VERSION) {
    // Each emit is a suspend call, so the next flow receives nothing until the previous emit
    // returns.
    activity.model.airRecordList.emit(RecordDatabase.getInstance().recordDao().findAllAir())
    activity.model.carRecordList.emit(RecordDatabase.getInstance().recordDao().findAllCar())
    activity.model.escParams.emit(params)
}
