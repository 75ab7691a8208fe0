/*
 * Stand-in for the heaton BLE library's BleWrapperCallback: the library's events, each a no-op
 * until overridden, called on the main thread. This stand-in neither scans nor turns notifications
 * off, so onLeScan, onStop and onNotifyCanceled are never called.
 */
package cn.com.heaton.blelibrary.ble.callback.wrapper

import android.bluetooth.BluetoothGatt
import cn.com.heaton.blelibrary.ble.model.BleDevice

open class BleWrapperCallback<T : BleDevice> {
    /**
     * device.connectionState tells which way it changed.
     */
    open fun onConnectionChanged(device: T) {}

    open fun onServicesDiscovered(device: T, gatt: BluetoothGatt) {}

    /**
     * The services are known: writes and notifications can start.
     */
    open fun onReady(device: T) {}

    open fun onNotifySuccess(device: T) {}

    open fun onNotifyFailed(device: T?, failedCode: Int) {}

    open fun onNotifyCanceled(device: T) {}

    open fun onLeScan(device: T, rssi: Int, scanRecord: ByteArray) {}

    open fun onStop() {}
}
