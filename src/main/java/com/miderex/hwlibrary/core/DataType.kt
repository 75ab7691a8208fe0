package com.miderex.hwlibrary.core

import androidx.annotation.IntDef

/**
 * 标记蓝牙或WiFi /串口
 */

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@IntDef(CmdConfig.CONNECT_BLE, CmdConfig.CONNECT_WIFI)
annotation class DataType
