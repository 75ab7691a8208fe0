/*
 * The BLE client on the heaton library, and notifyData, which reads a characteristic's cached
 * value, giving an empty array when it is null.
 */
package com.miderex.hwlibrary.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.Looper
import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal val BluetoothGattCharacteristic.notifyData: ByteArray
    get() = value ?: ByteArray(0)

/**
 * The BLE client on the heaton library (BLE kernel 2, Constant.BLE_TYPE_H), set up by App.initBle.
 * It connects to the device given by setDevice, turns on the command and data notifications,
 * then sends the password; command replies go to subBle, data to subBleData.
 */
class Ble4Client(
    private val ctx: Context,
    val scope: CoroutineScope,
    private val listener: ClientListener
) : BaseClient {
    private val dataBuffer = DataBuffer.instance
    private val handler = Handler(Looper.getMainLooper())
    private var info: BleConnect = BleConnect()

    /**
     * Password resends; connect() resets it to 0.
     */
    private var fail: Int = 0
    private val failMax: Int = 3

    override var isConnected: Boolean = false
    override var isNeedReconnect: Boolean = true
    private var isExit: Boolean = false

    private val callback = object : BleWrapperCallback<BleDevice>() {
        override fun onConnectionChanged(device: BleDevice) {
            LogUtils.d("${Common.now()} Ble4 onConnectionChanged: $device")
            when (device.connectionState) {
                BleDevice.CONNECTED -> isConnected = true
                BleDevice.DISCONNECTED -> {
                    handler.removeCallbacks(timeoutRunnable)
                    // After disconnect() nothing is reported. Status 3 means an established link
                    // dropped, 14 that the connect attempts failed.
                    if (isExit) return
                    if (isConnected) {
                        isConnected = false
                        listener.onClientStatusConnectChanged(3)
                    } else {
                        listener.onClientStatusConnectChanged(14)
                    }
                }
            }
        }

        override fun onReady(device: BleDevice) {
            val ble = Ble.getInstance() ?: return
            // The library runs these one after another, so the password goes out once both
            // notifications are on. The MTU stays the default.
            ble.enableNotify(info.address, Constant.CMD_SERVICE, Constant.CMD_RX) { onCmd(it) }
            ble.enableNotify(info.address, Constant.DATA_SERVICE, Constant.DATA_RX) { onData(it) }
            listener.onGetMtu(false)
            sendData("AT+PWD[${info.pwd}]".toByteArray(), true)
            handler.postDelayed(timeoutRunnable, 300)
        }
    }

    init {
        SubPackageOnce.instance.setListener(listener)
    }

    private fun onCmd(value: ByteArray) {
        LogUtils.i("${Common.now()} Ble4 cmd: ${value.toHexString()}, String: ${String(value)}")
        // Any password reply ends the handshake and cancels the resend.
        if (String(value).let { it.contains("OK+PWD:Y") || it.contains("ERR+AT") || it.contains("OK+PWD:N") }) {
            handler.removeCallbacks(timeoutRunnable)
        }
        dataBuffer.appendCmd(value)
        while (SubPackageOnce.instance.subBle()) {
        }
    }

    private fun onData(value: ByteArray) {
        LogUtils.i("${Common.now()} Ble4 data: ${value.toHexString()}")
        dataBuffer.append(value)
        while (SubPackageOnce.instance.subBleData()) {
        }
    }

    override fun connect() {
        // Without an address, status 12 is reported and no attempt is made.
        if (info.address.isEmpty()) {
            listener.onClientStatusConnectChanged(12)
            return
        }
        if (isConnected) return
        fail = 0
        isExit = false
        dataBuffer.init()
        SubPackageOnce.instance.setType(0)
        listener.onClientStatusConnectChanged(1)
        // Refused (no Bluetooth, a bad address, too many links): status 10.
        if (Ble.getInstance()?.connect(info.address, callback) != true) {
            listener.onClientStatusConnectChanged(10)
        }
    }

    override fun setDevice(v: BleConnect) {
        info = v
    }

    override fun sendData(data: ByteArray, isCmd: Boolean): Boolean {
        val ble = Ble.getInstance() ?: return false
        return if (isCmd) {
            ble.write(info.address, data, Constant.CMD_SERVICE, Constant.CMD_TX)
        } else {
            ble.write(info.address, data, Constant.DATA_SERVICE, Constant.DATA_TX)
        }
    }

    override fun disconnect() {
        LogUtils.e("${Common.now()} Ble4 disconnect")
        isConnected = false
        isNeedReconnect = false
        isExit = true
        handler.removeCallbacks(timeoutRunnable)
        Ble.getInstance()?.disconnect(info.address)
    }

    /**
     * Sends the password again every 500 ms until a reply cancels it; after failMax resends,
     * status 9.
     */
    private val timeoutRunnable = object : Runnable {
        override fun run() {
            LogUtils.w("${Common.now()} 蓝牙密码超时， 没读取到数据")
            fail++
            if (fail > failMax) {
                fail = 0
                listener.onClientStatusConnectChanged(9)
            } else {
                sendData("AT+PWD[${info.pwd}]".toByteArray(), true)
                handler.postDelayed(this, 500)
            }
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO
}
