/*
 * Writes timestamped log lines for the events the BLE library reports through its wrapper
 * callback: scans, connection changes, service discovery, notification setup and readiness. Most
 * overrides call the base implementation first and then log, and none of them changes state or
 * returns anything.
 */
package com.miderex.hwlibrary.ble

import android.bluetooth.BluetoothGatt
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.getBleStatus
import com.miderex.hwlibrary.help.Common

class MyBleWrapperCallback() : BleWrapperCallback<BleDevice>() {
    override fun onServicesDiscovered(device: BleDevice, gatt: BluetoothGatt) {
        super.onServicesDiscovered(device, gatt)
        // One debug line is written for each service the GATT connection reports, giving only the
        // service UUID.
        for (gattService in gatt.services) {

            LogUtils.d(Common.now() + " onServicesDiscovered: " + gattService.uuid)

        }
    }

    override fun onConnectionChanged(device: BleDevice) {
        super.onConnectionChanged(device)
        LogUtils.d(Common.now() + " onConnectionChanged: " + device)
    }

    override fun onStop() {
        super.onStop()
        LogUtils.d(Common.now() + " onStop")
    }

    override fun onLeScan(device: BleDevice, rssi: Int, scanRecord: ByteArray) {
        super.onLeScan(device, rssi, scanRecord)
        // Devices found without an advertised name are passed to the base class but are not
        // logged.
        if (device.bleName != null) {
            LogUtils.d(Common.now() + " onLeScan: " + device)
        }

    }

    override fun onNotifyCanceled(device: BleDevice) {
        super.onNotifyCanceled(device)
        LogUtils.d(Common.now() + " onNotifyCanceled: " + device.bleName)

    }

    override fun onNotifyFailed(device: BleDevice?, failedCode: Int) {
        // The numeric failure code is turned into readable text through getBleStatus and logged at
        // error level.
        LogUtils.e(Common.now() + " onNotifyFailed: " + getBleStatus(failedCode))
    }

    override fun onNotifySuccess(device: BleDevice) {
        super.onNotifySuccess(device)
        LogUtils.d(Common.now() + " onNotifySuccess: " + device.bleName)
    }

    override fun onReady(device: BleDevice) {
        super.onReady(device)
        LogUtils.d(Common.now() + " onReady: " + device.bleName)
    }
}
