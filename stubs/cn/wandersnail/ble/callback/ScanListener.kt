/*
 * Stand-in for EasyBLE's ScanListener: scan events, called on the main thread.
 */
package cn.wandersnail.ble.callback

import cn.wandersnail.ble.Device

interface ScanListener {
    fun onScanStart()

    fun onScanStop()

    /**
     * isConnectedBySys is true for a device the system already had connected when the scan began.
     */
    fun onScanResult(device: Device, isConnectedBySys: Boolean)

    fun onScanError(errorCode: Int, errorMsg: String)
}
