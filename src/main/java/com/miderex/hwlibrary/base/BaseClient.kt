/*
 * Declares a client that is also a coroutine scope; most operations have defaults that do nothing
 * or report failure.
 */
package com.miderex.hwlibrary.base

import com.miderex.hwlibrary.bean.BleConnect
import kotlinx.coroutines.CoroutineScope

interface BaseClient : CoroutineScope {
    var isConnected: Boolean
    var isNeedReconnect: Boolean

    fun connect() {}

    fun disconnect()

    fun scan(isStart: Boolean) {}

    fun setPort(port: Int) {}

    fun setDevice(v: BleConnect) {}

    /**
     * Returns false unless an implementation overrides it, and isCmd defaults to false.
     */
    fun sendData(data: ByteArray, isCmd: Boolean = false): Boolean = false

    fun resend(data: ByteArray): Boolean = false
}
