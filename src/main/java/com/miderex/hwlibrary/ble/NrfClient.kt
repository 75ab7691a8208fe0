/*
 * Runs BLE scanning, connecting, automatic reconnecting and data sending for one target device,
 * using the Nordic scanner and NrfBleManager, and reports results through ClientListener. The
 * boolean flags isScanning, isConnected and isConnecting are shared by the public methods, the
 * scan timeout runnable and the connection observer, and they decide which path each call takes.
 * The normal order is setDevice, then scan or connect, then sendData, then disconnect. connect
 * leads to connectServer, whose fail callback leads to reconnect, which calls connectServer again
 * until the attempt budget runs out or disconnect turns reconnecting off.
 */
package com.miderex.hwlibrary.ble

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.base.BaseClient
import com.miderex.hwlibrary.bean.BleConnect
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.getBluetoothManager
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import no.nordicsemi.android.ble.observer.ConnectionObserver
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class NrfClient(
    private val ctx: Context,
    val scope: CoroutineScope,
    private val listener: ClientListener
) : BaseClient {
    override var isConnected: Boolean = false
    private var isConnecting: Boolean = false
    private var isExit: Boolean = false
    private var isScanning: Boolean = false
    private var ble: NrfBleManager = NrfBleManager(ctx, listener)
    private val scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
    private val handler = Handler(Looper.getMainLooper())
    private var connect: BleConnect = BleConnect()
    private val scanList = arrayListOf<MyBleDevice>()

    /**
     * Wait in milliseconds between a failed connection and the next connectServer attempt, used by
     * the handler in reconnect.
     */
    private var reconnectIntervalTime: Long = 1000
    /**
     * Remaining reconnect attempts; connect resets it to Int.MAX_VALUE and each reconnect takes
     * one away, so retries go on until disconnect sets isNeedReconnect to false.
     */
    private var reconnectNum: Int = Int.MAX_VALUE

    override var isNeedReconnect: Boolean = true

    /**
     * Posted 10000 ms after a scan starts; if scanning is still marked active, it stops the scan
     * and sends the stop-scan ActivityEvent on the application-scoped flow bus with no delay.
     */
    private val scanRunnable: Runnable = Runnable {
        if (isScanning) {
            scan(false)
            // 通知界面停止扫描
            val event = ActivityEvent("TagActivityBleStopScan")
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(ActivityEvent::class.java.name, event, 0L)
        }
    }

    private val scanCallback = object : ScanCallback() {
        // Each batched result is parsed from its raw advertisement bytes, and only entries that
        // yield a local name are reported, one MyBleDevice per entry.
        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            super.onBatchScanResults(results)
            // 批量扫描结果: 是带回调的批量扫描,回调会带有周围的设备
            results.forEach { x ->
                x.scanRecord?.bytes?.let { ad ->
                    ParsedAd().let { parsedAd ->
                        BleAdParse.parseScanRecodeData(parsedAd, ad)
                        parsedAd.localName?.let { listener.onDeviceFound(MyBleDevice(it, x.device.address, x.rssi)) }
                    }
                }

            }

            // 批量扫描
            if (scanList.size > 0)
                listener.onDeviceFound(scanList)
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            LogUtils.e("Ble onScanFailed : $errorCode")
        }

        // Single results go through the same parsing, so devices with no scan record bytes or no
        // parsed local name are never reported.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            super.onScanResult(callbackType, result)
            result.scanRecord?.bytes?.let { ad ->
                ParsedAd().let { parsedAd ->
                    BleAdParse.parseScanRecodeData(parsedAd, ad)
                    parsedAd.localName?.let { listener.onDeviceFound(MyBleDevice(it, result.device.address, result.rssi)) }
                }
            }
        }

    }

    init {
        ble.setConnectionObserver(object : ConnectionObserver {
            override fun onDeviceConnecting(device: BluetoothDevice) {
                LogUtils.d(Common.now() + " onDeviceConnecting")
                // This flag lets onDeviceDisconnected tell a drop during connection setup apart
                // from an idle disconnect.
                isConnecting = true
            }

            override fun onDeviceConnected(device: BluetoothDevice) {
                LogUtils.d(Common.now() + " onDeviceConnected")
                isConnecting = false
                isConnected = true
            }

            override fun onDeviceFailedToConnect(device: BluetoothDevice, reason: Int) {
                LogUtils.d(Common.now() + " onDeviceFailedToConnect")
            }

            override fun onDeviceReady(device: BluetoothDevice) {
                LogUtils.d(Common.now() + " onDeviceReady")
            }

            override fun onDeviceDisconnecting(device: BluetoothDevice) {
                LogUtils.d(Common.now() + " onDeviceDisconnecting")
            }

            override fun onDeviceDisconnected(device: BluetoothDevice, reason: Int) {
                LogUtils.d(Common.now() + " onDeviceDisconnected : $isConnected")

                // isConnected is checked before isConnecting. For example, a link drop after
                // onDeviceConnected reports 3, a drop while still connecting reports 3, and a
                // disconnect() call, which clears isConnected before asking the manager to
                // disconnect, falls through to report 14.
                when {
                    isConnected -> {
                        isConnected = false
                        listener.onClientStatusConnectChanged(3)
                    }
                    isConnecting -> {
                        isConnecting = false
                        listener.onClientStatusConnectChanged(3)
                    }
                    else -> {
                        listener.onClientStatusConnectChanged(14)
                    }
                }
            }
        })

        // The SubPackageOnce singleton gets the same listener, so packet results reach the caller
        // that this client reports to.
        SubPackageOnce.instance.listener = listener
    }

    override fun scan(isStart: Boolean) {
        if (isStart) {
            try {
                // Returns early when Bluetooth is off or a scan is already marked as active.
                if (!ble.isBluetoothOn || isScanning)
                    return

                // Before the scan starts, the connected flag is cleared and any current link is
                // disconnected, so results do not arrive while a device is still attached.
                isConnected = false
                isScanning = true

                scanList.clear()
                // 断开之前的蓝牙
                ble.disconnect().enqueue()

                // 避免无线一直搜索
                handler.postDelayed(scanRunnable, 10000)
                // Non-legacy scanning also picks up extended advertisements, low-latency mode
                // scans continuously, and hardware batching can deliver results through
                // onBatchScanResults instead of onScanResult.
                val settings = ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setUseHardwareBatchingIfSupported(true)
                    .build()
                // A null filter list means every advertising device is passed to scanCallback.
                scanner.startScan(null, settings, scanCallback)
            } catch (e: Exception) {
                LogUtils.e("${Common.now()} Ble startScan", e)
            }
        } else {
            try {
                // Stopping when no scan is active does nothing; otherwise the pending 10 s timeout
                // is removed as well, so it cannot fire later.
                if (!isScanning)
                    return

                isScanning = false

                scanner.stopScan(scanCallback)
                handler.removeCallbacks(scanRunnable)
            } catch (e: Exception) {
                LogUtils.e("${Common.now()} Ble stopScan", e)
            }
        }
    }

    override fun connect() {
        // Without a target address, status 12 is reported and no connection is tried.
        if (connect.address.count() == 0) {
            listener.onClientStatusConnectChanged(12)
            return
        }

        if (isConnected)
            return

        isExit = false
        // The shared receive buffer and the SubPackageOnce type are reset so data from an earlier
        // session is not mixed into the new one.
        DataBuffer.instance.init()
        SubPackageOnce.instance.type = 0
        listener.onClientStatusConnectChanged(1)
        ble.pwd = connect.pwd
        // On the coroutine, the reconnect budget is restored and any running scan is stopped
        // inline, doing the same steps as scan(false), before connectServer is called.
        scope.launch {
            isNeedReconnect = true
            reconnectNum = Int.MAX_VALUE

            if (isScanning) {
                isScanning = false
                scanner.stopScan(scanCallback)
                handler.removeCallbacks(scanRunnable)
            }

            connectServer()
        }
    }

    private fun connectServer() {
        // The lock is on the class object, so it is shared by every NrfClient and keeps the
        // coroutine path and handler-driven reconnects from entering together.
        synchronized(NrfClient::class.java) {
            if (!isConnected) {
                // 连接线程
                try {
                    val bluetoothManager = ctx.getBluetoothManager()
                    // If the Bluetooth manager or adapter is missing, nothing is enqueued and no
                    // status is reported.
                    bluetoothManager?.adapter?.getRemoteDevice(connect.address)?.let { device ->
                        // Connect to the device
                        ble.disconnect().enqueue()
                        // The manager tries each request with a 20 s timeout and up to 10 more
                        // attempts 500 ms apart; only after those fail does the fail callback
                        // schedule reconnect 30 ms later on the main thread.
                        ble.connect(device)
                            .timeout(20000)
                            .useAutoConnect(false)
                            .invalid {
                                LogUtils.e("${Common.now()} Ble Connect invalid, name: ${device.name}")
                            }
                            .retry(10, 500)
                            .fail { _, i ->
                                LogUtils.e("${Common.now()} Ble Connect Fail, status: $i")

                                handler.postDelayed({ reconnect() }, 30)
                            }
                            .enqueue()
                    }


                } catch (e: Exception) {
                    LogUtils.e("${Common.now()} ConnectThread", e)
                }
            }
        }
    }

    private fun reconnect() {
        LogUtils.e("${Common.now()} reconnect")

        // The conditions are checked both before scheduling and again after the delay, because
        // disconnect() or a successful connection can happen during the 1000 ms wait; in either
        // case status 3 is reported instead of another attempt.
        if (isNeedReconnect && reconnectNum > 0 && !isConnected) {
            reconnectNum--
            handler.postDelayed({
                if (isNeedReconnect && reconnectNum > 0 && !isConnected) {
                    LogUtils.e("${Common.now()} 重新连接")
                    connectServer()
                } else {
                    listener.onClientStatusConnectChanged(3)
                }
            }, reconnectIntervalTime)
        } else {
            listener.onClientStatusConnectChanged(3)
        }
    }

    override fun disconnect() {
        LogUtils.e("${Common.now()} disconnect")
        // Clearing isNeedReconnect first makes any reconnect that is still pending stop at its
        // next check.
        isNeedReconnect = false
        isConnected = false
        isExit = true
        ble.disconnect().enqueue()
    }

    override fun setDevice(v: BleConnect) {
        // Only replaces the target used by the next connect; an existing connection is left as it
        // is.
        connect = v
    }

    override fun sendData(data: ByteArray, isCmd: Boolean): Boolean {
        // Nothing is sent while disconnected; isCmd chooses between NrfBleManager.applySet and
        // write, and the result of that call is returned.
        return if (isConnected) {
            if (isCmd)
                ble.applySet(data)
            else
                ble.write(data)
        } else {
            false
        }
    }

    /**
     * Each read of this property builds a new Job with Dispatchers.IO, so work started under one
     * read is not cancelled through another.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO
}
