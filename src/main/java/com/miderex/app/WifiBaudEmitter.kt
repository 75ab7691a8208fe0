/*
 * Suspending run emits the given index into activity.model.wifiBaud.
 */
package com.miderex.app

class WifiBaudEmitter(
    private val activity: MainActivity,
    private val index: Int
) {

    suspend fun run() {
        activity.model.wifiBaud.emit(index)
    }
}
