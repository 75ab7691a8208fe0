/*
 * Suspends while emitting the given index to the wifiBaud of the activity's model.
 */
package com.miderex.hwlink2

suspend fun emitWifiBaud(activity: MainActivity, index: Int) {
    activity.model.wifiBaud.emit(index)
}
