/*
 * Holds a Bluetooth device's name, address and signal strength as mutable fields.
 */
package com.miderex.hwlibrary.bean

data class MyBleDevice constructor(
    var bleName: String,            //蓝牙名称
    var bleAddress: String,         //蓝牙地址
    var rssi: Int                   //信号强度
)
