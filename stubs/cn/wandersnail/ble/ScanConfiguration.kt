/*
 * Stand-in for EasyBLE's ScanConfiguration: how EasyBLE scans.
 */
package cn.wandersnail.ble

import android.bluetooth.le.ScanSettings

class ScanConfiguration {
    internal var settings: ScanSettings = ScanSettings.Builder().build()
    internal var periodMillis = 10000
    internal var acceptSysConnected = false
    internal var onlyBle = false

    fun setScanSettings(scanSettings: ScanSettings) = apply { settings = scanSettings }

    /**
     * A scan stops by itself after this time.
     */
    fun setScanPeriodMillis(millis: Int) = apply { periodMillis = millis }

    /**
     * Also report the devices the system already has connected when a scan starts.
     */
    fun setAcceptSysConnectedDevice(accept: Boolean) = apply { acceptSysConnected = accept }

    /**
     * Leave out devices known to be classic Bluetooth only.
     */
    fun setOnlyAcceptBleDevice(only: Boolean) = apply { onlyBle = only }
}
