/*
 * Compares two snapshots of mixed scan entries for DiffUtil. For each of the three known types,
 * the BLE address decides identity. Content is name plus RSSI, or name alone for BleDevice. When
 * content differs, it returns a Bundle whose keys mark which fields changed, and DeviceAdapter's
 * payload convert reads those keys to update just the matching views.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.miderex.hwlibrary.bean.MyBleDevice

import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Both lists are indexed by DiffUtil during the diff, so they must not change until the
 * calculation finishes; the default empty lists produce no updates.
 */
class DevicesDiffCallBack(private var mOldList: List<Any> = arrayListOf(),
                          private var mNewList: List<Any> = arrayListOf()
) : DiffUtil.Callback() {

    /**
     * Matching by address lets an entry that moved, say from old index 0 to new index 3, be
     * reported as a move rather than a removal plus an insert.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        //根据自己的业务规则来判断是否是同一个 item
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        // Items of mixed or unknown types are matched by class and position, so they are only "the
        // same" when both are of one class and neither moved.
        return if (oldItem is ScanResult && newItem is ScanResult) oldItem.device.address == newItem.device.address // 如果返回true，则走areContentsTheSame()
        else if (oldItem is BleDevice && newItem is BleDevice) oldItem.bleAddress == newItem.bleAddress
        else if (oldItem is MyBleDevice && newItem is MyBleDevice) oldItem.bleAddress == newItem.bleAddress
        else oldItem.javaClass == newItem.javaClass && oldItemPosition == newItemPosition
    }

    override fun getOldListSize(): Int {
        return mOldList.size
    }

    override fun getNewListSize(): Int {
        return mNewList.size
    }

    //当areItemsTheSame()返回true时，此方法才会调用
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        // Any unknown or mixed-type pair returns false, so unknown types matched by class and
        // position are always treated as changed.
        return if (oldItem is ScanResult && newItem is ScanResult) oldItem.device.name == newItem.device.name && oldItem.rssi == newItem.rssi
        else if (oldItem is BleDevice && newItem is BleDevice) oldItem.bleName == newItem.bleName
        else if (oldItem is MyBleDevice && newItem is MyBleDevice) oldItem.bleName == newItem.bleName && oldItem.rssi == newItem.rssi
        else false // 默认两个 item 不是相同的内容
    }

    //是否改变：当areContentsTheSame()返回false时，此方法才会调用
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // Example: a ScanResult whose name stays the same while rssi goes from -70 to -65 yields a
        // Bundle with only the key "rssi". Only the keys are read, and unknown types produce an
        // empty Bundle that is still returned.
        val newBundle = Bundle()
        val oldItem = mOldList[oldItemPosition]
        val newItem = mNewList[newItemPosition]
        if (oldItem is ScanResult && newItem is ScanResult) {
            if (oldItem.device.name != newItem.device.name) {
                newBundle.putString("name", "name")
            }
            if (oldItem.rssi != newItem.rssi) {
                newBundle.putString("rssi", "rssi")
            }
        } else if (oldItem is BleDevice && newItem is BleDevice) {
            if (oldItem.bleName != newItem.bleName) {
                newBundle.putString("name", "name")
            }
        } else if (oldItem is MyBleDevice && newItem is MyBleDevice) {
            if (oldItem.bleName != newItem.bleName) {
                newBundle.putString("name", "name")
            }
            if (oldItem.rssi != newItem.rssi) {
                newBundle.putString("rssi", "rssi")
            }
        }
        return newBundle
    }
}
