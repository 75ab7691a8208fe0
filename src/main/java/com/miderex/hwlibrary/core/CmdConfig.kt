package com.miderex.hwlibrary.core

/**
 * Values of the @CmdStatus, @ConnectStatus and @DataType markers.
 */
object CmdConfig {
    const val CMD_STATUS_NONE = 0
    const val CMD_STATUS_TX_WAITING = 1
    const val CMD_STATUS_TX_COMPLETE = 2
    const val CMD_STATUS_TX_FAILED = 3
    const val CMD_STATUS_TX_EXCEPTION = 4
    const val CMD_STATUS_RX_WAITING = 5
    const val CMD_STATUS_RX_COMPLETE = 6
    const val CMD_STATUS_RX_FAILED = 7

    const val STATUS_NOT_ENABLED = 0
    const val STATUS_DISCONNECTED = 1
    const val STATUS_SCAN = 2
    const val STATUS_SCANNING = 3
    const val STATUS_SCAN_FINISH = 4
    const val STATUS_CONNECTING = 5
    const val STATUS_CONNECTED = 6

    // the same values as Constant.CONNECT_WIFI / CONNECT_BLE
    const val CONNECT_WIFI = 0
    const val CONNECT_BLE = 1
}

/**
 * Values of the @BufType marker.
 */
const val BUF_BUFFER = "buffer"
const val BUF_BUFFER0 = "buffer0"
const val BUF_BUFFER1 = "buffer1"
