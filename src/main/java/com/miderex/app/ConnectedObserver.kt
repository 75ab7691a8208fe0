/*
 * Suspends while collecting the model's isConnected flow into a ConnectedCollector.
 */
package com.miderex.app

class ConnectedObserver(
    private val activity: MainActivity
) {
    suspend fun observe() {
        activity.model.isConnected.collect(ConnectedCollector(activity))
    }
}
