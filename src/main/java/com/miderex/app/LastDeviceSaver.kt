/*
 * Stores the given BleConnect under the DataStore string preferences key LastDevice through
 * Common.saveDataParcelable.
 */
package com.miderex.app

import androidx.datastore.preferences.core.stringPreferencesKey

import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.help.Common

/**
 * 保存上次连接设备信息
 */
private suspend fun saveLastDevice(connect: BleConnect) {
    val last = stringPreferencesKey("LastDevice")
    Common.saveDataParcelable(last, connect)
}
