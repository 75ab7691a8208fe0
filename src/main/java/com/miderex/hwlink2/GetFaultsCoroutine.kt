/*
 * Publishes only the FaultRecord entries of the received list to the model; other elements are
 * dropped.
 */
package com.miderex.hwlink2

import com.miderex.hwlibrary.bean.FaultRecord

suspend fun MainActivity.getFaults(faultRecords: List<*>) {
    model.faultRecords.emit(faultRecords.filterIsInstance<FaultRecord>())
}
