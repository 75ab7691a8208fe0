/*
 * Copies each emitted connection state into the activity and DialogUtils, and refreshes the
 * options menu only while the parameters fragment is current.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import kotlinx.coroutines.flow.FlowCollector

class ConnectedCollector(
    private val activity: MainActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.isConnected = value
        DialogUtils.setIsConnected(value)
        if (activity.nowFragment == "ParamsFragment") {
            activity.invalidateOptionsMenu()
        }
    }
}
