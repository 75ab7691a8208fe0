/*
 * Drives one BLE link through the EasyBLE library: it scans for named devices, connects to the
 * address set by setDevice, and reports progress to a ClientListener as numeric status codes.
 * After services are discovered it enables notifications on CMD_RX and DATA_RX and asks for an MTU
 * of 150. Once DATA_RX notifications are on, it starts a password handshake and retries it through
 * timeoutRunnable on the main-thread handler. Notification bytes from the raw GATT callback are
 * appended to the shared DataBuffer and drained by the SubPackageOnce singleton. setDevice must
 * run before connect, and the fail counter is shared by reconnect attempts and password retries.
 */
package com.miderex.hwlibrary.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.util.Pair
import cn.wandersnail.ble.ConnectionConfiguration
import cn.wandersnail.ble.ConnectionState
import cn.wandersnail.ble.Device
import cn.wandersnail.ble.EasyBLE
import cn.wandersnail.ble.EventObserver
import cn.wandersnail.ble.Request
import cn.wandersnail.ble.RequestBuilderFactory
import cn.wandersnail.ble.WriteOptions
import cn.wandersnail.ble.callback.ScanListener
import cn.wandersnail.commons.observer.Observe
import cn.wandersnail.commons.poster.RunOn
import cn.wandersnail.commons.poster.Tag
import cn.wandersnail.commons.poster.ThreadMode
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.getBluetoothManager
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import java.nio.charset.StandardCharsets
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EasyBleClient(
    private val ctx: Context,
    val scope: CoroutineScope,
    private val listener: ClientListener
) : BaseClient, EventObserver {
    private val ble = EasyBLE.getInstance()
    private val dataBuffer = DataBuffer.getInstance()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the target address and password; connect reports status 12 and stops while the address
     * is empty.
     */
    private var info: BleConnect = BleConnect()

    /**
     * Shared by onConnectFailed, onConnectTimeout and timeoutRunnable, so reconnect attempts
     * already made reduce the password retries left; connect resets it to 0.
     */
    private var fail: Int = 0
    /**
     * Example with fail starting at 0 in timeoutRunnable: runs 1, 2 and 3 resend the password, and
     * run 4 exceeds 3, resets fail and reports status 9.
     */
    private val failMax: Int = 3

    /**
     * Set true only by the CONNECTED state event; cleared by disconnect, by the DISCONNECTED event
     * and when a scan starts.
     */
    override var isConnected: Boolean = false
    /**
     * Read when connectServer builds its configuration and in both failure handlers; disconnect
     * sets it false, which stops the library and these handlers from reconnecting.
     */
    override var isNeedReconnect: Boolean = true
    private var isExit: Boolean = false

    /**
     * Passes on only results with a non-empty name and address, and maps the scan lifecycle to
     * codes 2020 (start), 2021 (stop) and 2023 (error).
     */
    private val scanListener = object : ScanListener {
        override fun onScanResult(device: Device, isConnectedBySys: Boolean) {
            if (device.name.isNotEmpty() && device.address.isNotEmpty()) {
                LogUtils.d("${Common.now()} Ble Found : ${device.name}")
                listener.onDeviceFound(
                    MyBleDevice(
                        device.name,
                        device.address,
                        device.rssi
                    )
                )
            }
        }

        override fun onScanStop() {
            LogUtils.e("${Common.now()} Ble onScanStop")
            listener.onScanStatusChanged(2021)
        }

        override fun onScanStart() {
            LogUtils.e("${Common.now()} Ble onScanStart")
            listener.onScanStatusChanged(2020)
        }

        override fun onScanError(errorCode: Int, errorMsg: String) {
            LogUtils.e("${Common.now()} Ble onScanError errorCode: $errorCode, errorMsg: $errorMsg")
            listener.onScanStatusChanged(2023)
        }
    }

    /**
     * Runs once per instance, so the scan listener is added once and SubPackageOnce reports to the
     * same listener as this client.
     */
    init {
        SubPackageOnce.getInstance().setListener(listener)
        ble.addScanListener(scanListener)
    }

    override fun resend(bs: ByteArray): Boolean {
        return super.resend(bs)
    }

    override fun setPort(port: Int) {
        super.setPort(port)
    }

    /**
     * Starting a scan first drops and releases every EasyBLE connection and clears isConnected
     * without telling the listener. Both branches skip the call if the scan state already matches,
     * and exceptions are only logged.
     */
    override fun scan(isStart: Boolean) {
        if (isStart) {
            try {
                if (!ble.isScanning) {
                    isConnected = false
                    ble.disconnectAllConnections()
                    ble.releaseAllConnections()
                    // EasyBLE is initialized with the application context only when it has no scan
                    // configuration yet.
                    if (ble.scanConfiguration == null) ble.initialize(Utils.getApp())
                    ble.startScan()
                }
            } catch (e: Exception) {
                LogUtils.e("${Common.now()} Ble startScan", e)
            }
        } else {
            try {
                if (ble.isScanning) {
                    ble.stopScan()
                }
            } catch (e: Exception) {
                LogUtils.e("${Common.now()} Ble stopScan", e)
            }
        }
    }

    /**
     * Returns without any status if already connected; otherwise it resets the retry counter and
     * buffers, reports status 1, and runs the blocking connect on the IO dispatcher.
     */
    override fun connect() {
        if (info.address.isEmpty()) {
            listener.onClientStatusConnectChanged(12)
            return
        }
        if (isConnected) return
        fail = 0
        isExit = false
        dataBuffer.init()

        // 处理蓝牙设备bug
        for (connection in ble.connections) {
            removeDevice(connection.device.address)
        }

        // The check keeps repeated connect calls from registering twice, which would deliver each
        // event twice.
        if (!ble.isObserverRegistered(this)) ble.registerObserver(this)

        listener.onClientStatusConnectChanged(1)
        scope.launch(Dispatchers.IO) { connectServer() }
    }

    /**
     * The lock is on the class object, so connects from all instances are serialized, and
     * isConnected is checked again inside it.
     */
    private fun connectServer() {
        synchronized(EasyBleClient::class.java) {
            if (!isConnected) {
                try {
                    val scanIntervalPairs = java.util.ArrayList<Pair<Int, Int>?>()
                    scanIntervalPairs.add(Pair(0, 100))
                    scanIntervalPairs.add(Pair(10, 500))
                    scanIntervalPairs.add(Pair(20, 1000))
                    scanIntervalPairs.add(Pair(30, 3000))
                    // Auto-reconnect follows isNeedReconnect at the moment of this call, so a
                    // later change does not affect this connection.
                    val config = ConnectionConfiguration().setConnectTimeoutMillis(20000) // 超时时间
                        .setRequestTimeoutMillis(1000) // 收不到响应超时时间
                        .setDiscoverServicesDelayMillis(100) // 发现服务的延时
                        .setAutoReconnect(isNeedReconnect) // 是否开启自动重连
                        .setScanIntervalPairsInAutoReconnection(scanIntervalPairs) // 自动重连时的扫描间隔阶梯策略
                        .setDiscoverServicesDelayMillis(100) // 服务发现延时
                        .setReconnectImmediatelyMaxTimes(100) // 设置单次连接失败后立即重连的最大次数
                        .setTryReconnectMaxTimes(50) // 设置连接断开后尝试自动重连的次数
                    // The connection may be null; the safe call then skips the GATT callback, and
                    // no status is reported.
                    val connection = ble.connect(info.address, config, this)
                    connection?.setBluetoothGattCallback(object : BluetoothGattCallback() {
                        override fun onCharacteristicChanged(
                            gatt: BluetoothGatt,
                            characteristic: BluetoothGattCharacteristic,
                            value: ByteArray
                        ) {
                            when (characteristic.uuid) {
                                Constant.CMD_RX -> {
                                    LogUtils.i(
                                        "${Common.now()} onCharacteristicChanged Characteristic: ${characteristic.uuid.toString().slice(4..7)}, data: ${value.toHexString()}, String: ${
                                            String(
                                                value,
                                                StandardCharsets.UTF_8
                                            )
                                        }"
                                    )
                                    // Any of the three password replies counts as an answer;
                                    // clearing the handler cancels the pending timeoutRunnable,
                                    // the only runnable this class posts.
                                    if (String(value, StandardCharsets.UTF_8).let {
                                            it.contains("OK+PWD:Y") || it.contains(
                                                "ERR+AT"
                                            ) || it.contains("OK+PWD:N")
                                        }) {
                                        handler.removeCallbacksAndMessages(null)
                                    }
                                    // The empty loop body is intended: subBle is called again
                                    // until it returns false, so every complete packet already
                                    // buffered is processed.
                                    dataBuffer.appendCmd(value)
                                    while (SubPackageOnce.getInstance().subBle()) {
                                    }
                                }
                                Constant.DATA_RX -> {
                                    LogUtils.i(
                                        "${Common.now()} onCharacteristicChanged Characteristic: ${characteristic.uuid.toString().slice(4..7)}, size: ${characteristic.value.size}, data: ${characteristic.value.toHexString()}"
                                    )
                                    // Data notifications use a separate buffer path and parser
                                    // from command notifications.
                                    dataBuffer.append(value)
                                    while (SubPackageOnce.getInstance().subBleData()) {
                                    }
                                }
                                else -> {
                                    LogUtils.e("${Common.now()} onCharacteristicChanged 但UUID不在列表， characteristic: ${characteristic.uuid}")
                                }
                            }
                        }
                    })
                } catch (e: java.lang.Exception) {
                    LogUtils.e("${Common.now()} ConnectThread", e)
                }
            }
        }
    }

    override fun setDevice(v: BleConnect) {
        info = v
    }

    /**
     * Returns true once the write request has been executed on an existing connection, not when
     * the write completes; it returns false only if no connection exists for info.address.
     */
    override fun sendData(data: ByteArray, isCmd: Boolean): Boolean {
        val connection = ble.getConnection(info.address)
        return if (connection != null) {
            if (isCmd) {
                RequestBuilderFactory().getWriteCharacteristicBuilder(
                    Constant.CMD_SERVICE, Constant.CMD_TX, data
                ).build().execute(connection)
            } else {
                // Example: a 25-byte payload goes out as 10, 10 and 5 bytes, with a 10 ms pause
                // between packages, and the device sends no write response.
                val writeOptions = WriteOptions.Builder()
                    .setPackageSize(10)
                    .setPackageWriteDelayMillis(10)
                    .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                    .build()
                RequestBuilderFactory().getWriteCharacteristicBuilder(
                    Constant.DATA_SERVICE, Constant.DATA_TX, data
                ).setWriteOptions(writeOptions).build().execute(connection)
            }
            true
        } else {
            LogUtils.e("${Common.now()} Connection is null")
            false
        }
    }

    /**
     * Disables reconnection first so later failure events do not call reconnect, then cancels the
     * password retry, drops and releases every EasyBLE connection, and unregisters. The listener
     * is not notified here.
     */
    override fun disconnect() {
        LogUtils.e("${Common.now()} disconnect")

        isConnected = false
        isNeedReconnect = false
        isExit = true
        handler.removeCallbacks(timeoutRunnable)
        ble.disconnectAllConnections()
        ble.releaseAllConnections()
        ble.unregisterObserver(this)
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onBluetoothAdapterStateChanged")
    override fun onBluetoothAdapterStateChanged(state: Int) {
        // Bluetooth turning off only tears down the link when one is up.
        when (state) {
            BluetoothAdapter.STATE_OFF -> {
                if (isConnected) disconnect()
            }
            BluetoothAdapter.STATE_ON -> {
                LogUtils.d("${Common.now()} Bluetooth On")
            }
        }
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    override fun onConnectionStateChanged(device: Device) {
        // DISCONNECTED reports 3 if the link had been up and 14 otherwise; in both cases any
        // pending password retry is cancelled.
        when (device.connectionState) {
            ConnectionState.DISCONNECTED -> {
                LogUtils.d("${Common.now()} onConnectionStateChanged DISCONNECTED")
                handler.removeCallbacks(timeoutRunnable)
                if (isConnected) {
                    isConnected = false
                    listener.onClientStatusConnectChanged(3)
                } else {
                    listener.onClientStatusConnectChanged(14)
                }
            }
            ConnectionState.CONNECTING -> {
                LogUtils.d("${Common.now()} onConnectionStateChanged CONNECTING")
            }
            ConnectionState.SCANNING_FOR_RECONNECTION -> {
                LogUtils.d("${Common.now()} onConnectionStateChanged SCANNING_FOR_RECONNECTION")
            }
            ConnectionState.CONNECTED -> {
                LogUtils.d("${Common.now()} onConnectionStateChanged CONNECTED")
                isConnected = true
            }
            ConnectionState.SERVICE_DISCOVERING -> {
                LogUtils.d("${Common.now()} onConnectionStateChanged SERVICE_DISCOVERING")
            }
            // Requests run in this order: command notifications on, data notifications on at the
            // highest priority, then the MTU change. Enabling DATA_RX leads to the handshake in
            // onNotificationChanged.
            ConnectionState.SERVICE_DISCOVERED -> {
                LogUtils.d("${Common.now()} onConnectionStateChanged SERVICE_DISCOVERED")

                val connection = ble.getConnection(info.address)
                RequestBuilderFactory().getSetNotificationBuilder(
                    Constant.CMD_SERVICE, Constant.CMD_RX, true
                ).build().execute(connection)

                RequestBuilderFactory().getSetNotificationBuilder(
                    Constant.DATA_SERVICE, Constant.DATA_RX, true
                ).setPriority(Int.MAX_VALUE).build().execute(connection)

                RequestBuilderFactory().getChangeMtuBuilder(150).build().execute(connection)
            }
            ConnectionState.RELEASED -> {
                LogUtils.d("${Common.now()} onConnectionStateChanged RELEASED")
            }
        }
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onMtuChanged")
    override fun onMtuChanged(request: Request, mtu: Int) {
        LogUtils.w("${Common.now()} onMtuChanged: $mtu")
        // Reports whether the negotiated MTU exceeds 100; for example 150 gives true and 23 gives
        // false.
        listener.onGetMtu(mtu > 100)
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onNotificationChanged")
    override fun onNotificationChanged(request: Request, isEnabled: Boolean) {
        LogUtils.w("${Common.now()} onNotificationChanged: $isEnabled, request: ${request.characteristic.toString().slice(4..7)}")
        // 达成连接协议
        if (isEnabled && request.characteristic == Constant.DATA_RX && isConnected) {
            sendData("AT+PWD[${info.pwd}]".toByteArray(), true)
            handler.postDelayed(timeoutRunnable, 300)
        }
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onRequestFailed")
    override fun onRequestFailed(request: Request, failType: Int, gattStatus: Int, value: Any?) {
        // Failures are only logged; a non-null value that is not a ByteArray produces no log line.
        if (value != null) {
            if (value is ByteArray) {
                LogUtils.w("${Common.now()} onRequestFailed requestType: ${request.type}, gattStatus: $gattStatus, src: ${value.toHexString()}")
            }
        } else {
            LogUtils.w("${Common.now()} onRequestFailed requestType: ${request.type}, gattStatus: $gattStatus")
        }

    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectFailed")
    override fun onConnectFailed(device: Device, failType: Int) {
        LogUtils.d("${Common.now()} onConnectFailed Name: ${device.name}, Fail type: $failType")
        if (fail < failMax && isNeedReconnect) {
            fail++
            ble.reconnect(device)
            return
        }
        disconnect()
        when (failType) {
            1 -> {
                listener.onClientStatusConnectChanged(10)
            }
            2 -> {
                listener.onClientStatusConnectChanged(11)
            }
        }

    }

    /**
     * 连接超时回调
     *
     * @param device 设备
     * @param type   超时类型
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectTimeout")
    override fun onConnectTimeout(device: Device, type: Int) {
        LogUtils.d("${Common.now()} onConnectTimeout Name: ${device.name}, Fail type: $type")
        if (fail < failMax && isNeedReconnect) {
            fail++
            ble.reconnect(device)
            return
        }
        disconnect()
        when (type) {
            0 -> {
                listener.onClientStatusConnectChanged(7)
            }
            1 -> {
                listener.onClientStatusConnectChanged(6)
            }
            2 -> {
                listener.onClientStatusConnectChanged(8)
            }
        }

    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onCharacteristicWrite")
    override fun onCharacteristicWrite(request: Request, value: ByteArray) {
        super.onCharacteristicWrite(request, value)
    }

    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onCharacteristicChanged")
    override fun onCharacteristicChanged(
        device: Device,
        service: UUID,
        characteristic: UUID,
        value: ByteArray
    ) {
    }

    /**
     * Reschedules itself every 500 ms and resends the password until a reply clears the handler or
     * the retry limit is passed.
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

    /**
     * Each read builds a new Job plus the IO dispatcher, so coroutines started with this context
     * do not share a parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    /**
     * 这个方法可以移除系统的bug（通过反射解除设备配对）。
     */
    private fun removeDevice(addr: String?) {
        // Returns without action if the adapter or device is missing or the device is not bonded;
        // a failed reflective removeBond call is only logged.
        val bluetoothAdapter = ctx.getBluetoothManager()?.adapter
        val device = bluetoothAdapter?.getRemoteDevice(addr)
        if (device == null || device.bondState != BluetoothDevice.BOND_BONDED) {
            return
        }
        try {
            val m = device.javaClass.getDeclaredMethod("removeBond")
            m.invoke(device)
            LogUtils.d("${Common.now()} 成功移除系统bug")
        } catch (e: java.lang.Exception) {
            LogUtils.e("${Common.now()} 移除蓝牙设备时反射异常")
        }
    }
}
