/*
 * Clears the model's record list by emitting a fresh empty list; it suspends, so it needs a
 * coroutine.
 */
package com.miderex.app

suspend fun MainActivity.emitEmptyRecordList() {
    model.recordList.emit(arrayListOf())
}
