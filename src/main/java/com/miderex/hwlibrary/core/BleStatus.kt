/*
 * Limits annotated Int fields and parameters to the four BluetoothAdapter power states, which Lint
 * checks; SOURCE retention drops the annotation after compilation, and internal keeps it inside
 * the module.
 */
package com.miderex.hwlibrary.core

import android.bluetooth.BluetoothAdapter
import androidx.annotation.IntDef

/**
 * 蓝牙相关状态
 */

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    BluetoothAdapter.STATE_OFF,
    BluetoothAdapter.STATE_ON,
    BluetoothAdapter.STATE_TURNING_ON,
    BluetoothAdapter.STATE_TURNING_OFF
)
internal annotation class BleStatus
