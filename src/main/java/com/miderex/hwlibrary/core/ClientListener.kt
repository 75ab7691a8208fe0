/*
 * Callbacks an app implements to receive scan results, connection status and incoming bytes tagged
 * with source and data type.
 */
package com.miderex.hwlibrary.core

import com.miderex.hwlibrary.bean.MyBleDevice

/**
 * 客户端（APP）接口
 */
interface ClientListener {

    fun onGetMtu(isSuper: Boolean)

    /**
     * Has an empty default body, so implementers may leave it out.
     */
    fun onScanStatusChanged(status: Int) {}

    fun onDeviceFound(result: MutableList<MyBleDevice>)

    fun onDeviceFound(device: MyBleDevice)

    fun onClientStatusConnectChanged(status: Int)
    fun onMessageResponseClient(msg: ByteArray, srcType: Int, dataType: Int)
}
