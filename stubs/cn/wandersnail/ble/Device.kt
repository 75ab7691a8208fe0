/*
 * Stand-in for EasyBLE's Device and ConnectionState: a remote device as scans and connections see
 * it.
 */
package cn.wandersnail.ble

import android.bluetooth.BluetoothDevice

class Device internal constructor(val originDevice: BluetoothDevice, val name: String, val rssi: Int) {
    val address: String
        get() = originDevice.address

    var connectionState = ConnectionState.DISCONNECTED
        internal set
}

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,

    /**
     * Connections reconnect without scanning first, so they never enter this state.
     */
    SCANNING_FOR_RECONNECTION,
    CONNECTED,
    SERVICE_DISCOVERING,
    SERVICE_DISCOVERED,
    RELEASED;

    internal val isLinkUp: Boolean
        get() = this == CONNECTED || this == SERVICE_DISCOVERING || this == SERVICE_DISCOVERED
}
