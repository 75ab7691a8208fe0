/*
 * Suspends while emitting the given version to the wifiVersion of the activity's model.
 */
package com.miderex.hwlink2

suspend fun emitWifiVersion(activity: MainActivity, version: String) {
    activity.model.wifiVersion.emit(version)
}
