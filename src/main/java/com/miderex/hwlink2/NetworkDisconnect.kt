/*
 * Emits whether WiFi is currently connected into the model's connection-state flow.
 */
package com.miderex.hwlink2

import com.blankj.utilcode.util.NetworkUtils

/**
 * 网络断开时上报当前WiFi连接状态
 */
suspend fun MainActivity.emitWifiConnected() {
    model.isConnected.emit(NetworkUtils.isWifiConnected())
}
