/*
 * Compares an old and a new snapshot of the mixed device list for DiffUtil. Rows are matched by
 * device address, and changes are detected in the name and, for scan results and MyBleDevice, the
 * rssi. Both lists are read only by index during a diff. For rows that changed, it returns a
 * Bundle whose keys name the altered fields, which DeviceAdapter's payload bind reads to refresh
 * only those views.
 */
package com.miderex.app.adapter

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.miderex.hwlibrary.bean.MyBleDevice
import no.nordicsemi.android.support.v18.scanner.ScanResult

class DevicesDiffCallBack(
    private var mOldList: MutableList<Any> = ArrayList(),
    private var mNewList: MutableList<Any> = ArrayList()
) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    /**
     * Two items of the same device type are the same row when their addresses match. For example,
     * a scan result whose rssi moved from -70 to -60 keeps its identity and is reported as a
     * change rather than as a remove plus an insert.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        // Mixed or unknown types are matched by class and position, so an item changing type in
        // place counts as a new item.
        return when {
            oldItem is ScanResult && newItem is ScanResult ->
                oldItem.device.address == newItem.device.address
            oldItem is BleDevice && newItem is BleDevice ->
                oldItem.bleAddress == newItem.bleAddress
            oldItem is MyBleDevice && newItem is MyBleDevice ->
                oldItem.bleAddress == newItem.bleAddress
            else ->
                oldItem.javaClass == newItem.javaClass && oldItemPosition == newItemPosition
        }

    }

    /**
     * Any pair outside the three same-type cases counts as changed, so DiffUtil always rebinds
     * such rows.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        return when {
            oldItem is ScanResult && newItem is ScanResult ->
                oldItem.device.name == newItem.device.name
                        && oldItem.rssi == newItem.rssi
            oldItem is BleDevice && newItem is BleDevice ->
                oldItem.bleName == newItem.bleName
            oldItem is MyBleDevice && newItem is MyBleDevice ->
                oldItem.bleName == newItem.bleName
                        && oldItem.rssi == newItem.rssi
            else -> return false
        }
    }

    /**
     * DiffUtil calls this for same rows whose contents differ. A key is added only for a field
     * that changed, and the value simply repeats the key because only the key set is read. For
     * example, an unchanged name with rssi -70 to -60 yields a Bundle holding just "rssi". For
     * other type pairs, the Bundle is empty.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        val diffBundle = Bundle()
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        when {
            oldItem is ScanResult && newItem is ScanResult -> {
                if (oldItem.device.name != newItem.device.name) {
                    diffBundle.putString("name", "name")
                }
                if (oldItem.rssi != newItem.rssi) {
                    diffBundle.putString("rssi", "rssi")
                }
            }
            oldItem is BleDevice && newItem is BleDevice -> {
                if (oldItem.bleName != newItem.bleName) {
                    diffBundle.putString("name", "name")
                }
            }
            oldItem is MyBleDevice && newItem is MyBleDevice -> {
                if (oldItem.bleName != newItem.bleName) {
                    diffBundle.putString("name", "name")
                }
                if (oldItem.rssi != newItem.rssi) {
                    diffBundle.putString("rssi", "rssi")
                }
            }
        }
        return diffBundle
    }
}
