/*
 * Binds list rows for three kinds of scan entry: ScanResult, BleDevice and MyBleDevice. Each row
 * shows the entry's name and address, and ScanResult and MyBleDevice rows also show RSSI with a
 * "dbm" suffix. The full convert fills every view. The payload overload reads the Bundle keys that
 * DevicesDiffCallBack produces and rewrites only the name or RSSI text. When there is no payload,
 * it falls back to full binding. Items of any other type bind nothing.
 */
package com.miderex.hwlink2.adapter

import android.os.Bundle

import cn.com.heaton.blelibrary.ble.model.BleDevice

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlink2.R

import no.nordicsemi.android.support.v18.scanner.ScanResult

class DeviceAdapter(list: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.dialog_list_item, list) {

    /**
     * The type checks run in order, so an item is bound by the first matching branch; for example,
     * a ScanResult with rssi -67 shows "-67dbm".
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        var name: String? = ""
        var address: String? = ""
        if (item is ScanResult) {
            val result = item
            name = result.device.name
            address = result.device.address
            LogUtils.i("name: $name address: $address rssi: ${result.rssi}")
            holder.setText(R.id.tv_name, name)
            holder.setText(R.id.tv_address, address)
            holder.setText(R.id.tv_rssi, "${result.rssi}dbm")
        } else if (item is BleDevice) {
            val bleDevice = item
            name = bleDevice.bleName
            address = bleDevice.bleAddress
            LogUtils.i("name: $name address: $address")
            holder.setText(R.id.tv_name, name)
            holder.setText(R.id.tv_address, address)
        } else if (item is MyBleDevice) {
            val result = item
            name = result.bleName
            address = result.bleAddress
            LogUtils.i("name: $name address: $address")
            holder.setText(R.id.tv_name, name)
            holder.setText(R.id.tv_address, address)
            holder.setText(R.id.tv_rssi, "${result.rssi}dbm")
        }
    }

    /**
     * Only payloads[0] is read, so any further payloads merged into the same update are ignored.
     */
    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        if (item is ScanResult) {
            val result = item
            val name = result.device.name
            val address = result.device.address
            LogUtils.i("name: $name address: $address rssi: ${result.rssi}")
            // An empty payload list means a full rebind was requested, so the views are filled
            // from scratch.
            if (payloads.isEmpty()) {
                convert(holder, item)
                return
            }
            // The cast throws if the first payload is not a Bundle; DevicesDiffCallBack always
            // returns one.
            val b = payloads[0] as Bundle
            for (key in b.keySet()) {
                if (key == "name") {
                    holder.setText(R.id.tv_name, name)
                } else if (key == "rssi") {
                    holder.setText(R.id.tv_rssi, "${result.rssi}dbm")
                }
            }
        } else if (item is BleDevice) {
            val bleDevice = item
            val name = bleDevice.bleName
            val address = bleDevice.bleAddress
            LogUtils.i("name: $name address: $address")
            if (payloads.isEmpty()) {
                convert(holder, item)
                return
            }
            val b = payloads[0] as Bundle
            // BleDevice rows handle only the "name" key, matching the diff callback, which never
            // flags RSSI for this type.
            for (key in b.keySet()) {
                if (key == "name") {
                    holder.setText(R.id.tv_name, name)
                }
            }
        } else if (item is MyBleDevice) {
            val result = item
            val name = result.bleName
            val address = result.bleAddress
            LogUtils.i("name: $name address: $address rssi: ${result.rssi}")
            if (payloads.isEmpty()) {
                convert(holder, item)
                return
            }
            val b = payloads[0] as Bundle
            for (key in b.keySet()) {
                if (key == "name") {
                    holder.setText(R.id.tv_name, name)
                } else if (key == "rssi") {
                    holder.setText(R.id.tv_rssi, "${result.rssi}dbm")
                }
            }
        }
    }
}
