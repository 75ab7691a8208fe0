/*
 * Suspends while collecting the model's escParams flow into an EscParamsCollector.
 */
package com.miderex.app

class EscParamsObserver(
    private val activity: MainActivity
) {
    suspend fun observe() {
        activity.model.escParams.collect(EscParamsCollector(activity))
    }
}
