/*
 * Suspending run emits the given version into activity.model.wifiVersion.
 */
package com.miderex.app

class WifiVersionEmitter(
    private val activity: MainActivity,
    private val version: String
) {

    suspend fun run() {
        activity.model.wifiVersion.emit(version)
    }
}
