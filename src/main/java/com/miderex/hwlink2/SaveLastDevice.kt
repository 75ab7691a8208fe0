/*
 * Overwrites the LastDevice preferences entry, the key saveConnectedDevice writes, with a default
 * BleConnect.
 */
package com.miderex.hwlink2

import androidx.datastore.preferences.core.stringPreferencesKey
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.help.Common

/**
 * 将上次连接的设备记录重置为空设备
 */
suspend fun saveLastDevice() {
    Common.saveDataParcelable(stringPreferencesKey("LastDevice"), BleConnect())
}
