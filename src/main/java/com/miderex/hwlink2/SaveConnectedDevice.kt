/*
 * Stores the given BLE connection as a parcelable under the LastDevice preferences key, replacing
 * any earlier record.
 */
package com.miderex.hwlink2

import androidx.datastore.preferences.core.stringPreferencesKey
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.help.Common

/**
 * 保存当前连接的设备为上次连接的设备
 */
suspend fun saveConnectedDevice(bleConnect: BleConnect) {
    Common.saveDataParcelable(stringPreferencesKey("LastDevice"), bleConnect)
}
