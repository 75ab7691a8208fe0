/*
 * Suspends while collecting the model's escInfo flow into an EscInfoCollector.
 */
package com.miderex.app

class EscInfoObserver(
    private val activity: MainActivity
) {
    suspend fun observe() {
        activity.model.escInfo.collect(EscInfoCollector(activity))
    }
}
