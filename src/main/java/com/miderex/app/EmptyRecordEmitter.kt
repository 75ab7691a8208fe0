/*
 * Emits a new empty list to the model's record list flow.
 */
package com.miderex.app

/**
 * 更新记录数据-用于在清除成功后
 */
private suspend fun MainActivity.emitEmptyRecordList() {
    model.recordList.emit(arrayListOf())
}
