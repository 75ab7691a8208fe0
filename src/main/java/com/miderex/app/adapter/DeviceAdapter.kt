/*
 * Binds rows of a device list whose items may be Nordic ScanResult, BleDevice or MyBleDevice
 * objects into one shared layout, filling name, address and signal strength text. A full bind
 * writes every field that the item's type offers. The payload overload is driven by change Bundles
 * such as those built by DevicesDiffCallBack. It rewrites only the views named by the Bundle's
 * keys, and falls back to the full bind when no payload is given.
 */
package com.miderex.app.adapter

import android.os.Bundle
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miderex.app.R
import com.miderex.hwlibrary.bean.MyBleDevice
import no.nordicsemi.android.support.v18.scanner.ScanResult

class DeviceAdapter(list: MutableList<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.dialog_list_item, list) {
    /**
     * Fields are chosen by the item's runtime type, and an item of any other type gets no text set
     * at all. BleDevice rows never set tv_rssi, so that view is left as the holder already had it.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        when (item) {
            is ScanResult -> {
                LogUtils.i("name: " + item.device.name + " address: " + item.device.address + " rssi: " + item.rssi)
                holder.setText(R.id.tv_name, item.device.name)
                holder.setText(R.id.tv_address, item.device.address)
                // Signal strength is shown as the raw rssi number with "dbm" appended, so an rssi
                // of -67 is displayed as "-67dbm".
                holder.setText(R.id.tv_rssi, item.rssi.toString() + "dbm")
            }
            is BleDevice -> {
                LogUtils.i("name: " + item.bleName + " address: " + item.bleAddress)
                holder.setText(R.id.tv_name, item.bleName)
                holder.setText(R.id.tv_address, item.bleAddress)
            }
            is MyBleDevice -> {
                LogUtils.i("name: " + item.bleName + " address: " + item.bleAddress)
                holder.setText(R.id.tv_name, item.bleName)
                holder.setText(R.id.tv_address, item.bleAddress)
                holder.setText(R.id.tv_rssi, item.rssi.toString() + "dbm")
            }
        }

    }

    /**
     * An empty payload list means a full rebind through convert(holder, item). Otherwise only the
     * first payload is read, and it is cast to Bundle. Only the Bundle's keys matter, never its
     * values: each recognised key refreshes one view and unknown keys are ignored.
     */
    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        when (item) {
            is ScanResult -> {
                LogUtils.i("name: " + item.device.name + " address: " + item.device.address + " rssi: " + item.rssi)
                if (payloads.isEmpty()) {
                    convert(holder, item)
                } else {
                    val bundle: Bundle = payloads[0] as Bundle
                    for (key in bundle.keySet()) {
                        when (key) {
                            "name" -> holder.setText(R.id.tv_name, item.device.name)
                            "rssi" -> holder.setText(
                                R.id.tv_rssi,
                                item.rssi.toString() + "dbm"
                            )
                        }
                    }
                }
            }
            is BleDevice -> {
                LogUtils.i("name: " + item.bleName + " address: " + item.bleAddress)
                if (payloads.isEmpty()) {
                    convert(holder, item)
                } else {
                    val bundle: Bundle = payloads[0] as Bundle
                    for (key in bundle.keySet()) {
                        // Only the name key is handled here because BleDevice rows show no rssi,
                        // so an "rssi" key in the Bundle would be ignored.
                        when (key) {
                            "name" -> holder.setText(R.id.tv_name, item.bleName)
                        }
                    }
                }
            }
            is MyBleDevice -> {
                LogUtils.i("name: " + item.bleName + " address: " + item.bleAddress + " rssi: " + item.rssi)
                if (payloads.isEmpty()) {
                    convert(holder, item)
                } else {
                    val bundle: Bundle = payloads[0] as Bundle
                    for (key in bundle.keySet()) {
                        when (key) {
                            "name" -> holder.setText(R.id.tv_name, item.bleName)
                            "rssi" -> holder.setText(
                                R.id.tv_rssi,
                                item.rssi.toString() + "dbm"
                            )
                        }
                    }
                }
            }
        }

    }

}
