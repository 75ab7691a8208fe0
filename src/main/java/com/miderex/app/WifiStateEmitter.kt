/*
 * Emits whether Wi-Fi is connected right now into the model's isConnected flow.
 */
package com.miderex.app

import com.blankj.utilcode.util.NetworkUtils

private suspend fun MainActivity.emitWifiState() {
    model.isConnected.emit(NetworkUtils.isWifiConnected())
}
