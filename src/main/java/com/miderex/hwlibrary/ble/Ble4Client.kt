/*
 * Reads a characteristic's cached value, giving an empty array when it is null.
 */
package com.miderex.hwlibrary.ble

import android.bluetooth.BluetoothGattCharacteristic

internal val BluetoothGattCharacteristic.notifyData: ByteArray
    get() = value ?: ByteArray(0)
