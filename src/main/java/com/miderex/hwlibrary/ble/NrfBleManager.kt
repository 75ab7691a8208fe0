/*
 * Connects to a peripheral that exposes a command service and a data service, each with a
 * notifying RX characteristic and a writable TX characteristic, using the Nordic BleManager
 * request queue. The library calls isRequiredServiceSupported first, which caches the four
 * characteristics that initialize then uses to queue MTU, notification and password requests.
 * Notifications on the command channel go into the shared DataBuffer and are parsed by
 * SubPackageOnce.subBle. Notifications on the data channel are first reassembled by MyDataMerger,
 * then appended and parsed by subBleData. A password command sent through applySet is resent on a
 * main-thread timer until a reply arrives or the retry limit reports status 5 to the listener.
 */
package com.miderex.hwlibrary.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.bluetoothManager
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common.now
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.data.DataMerger
import no.nordicsemi.android.ble.data.DataStream

class NrfBleManager(private val ctx: Context, private val listener: ClientListener) : BleManager(ctx) {
    /**
     * Runs timeoutRunnable on the main thread. Any password reply clears every pending post here,
     * which cancels the retry timer.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var dataBuffer: DataBuffer = DataBuffer.getInstance()
    /**
     * Last command handed to applySet, kept so the timeout can resend the same bytes.
     */
    private var lastBuf: ByteArray = ByteArray(0)
    /**
     * Retry counter for the password command. With failMax 3, the command goes out once at setup
     * and is resent twice; the third timeout resets fail to 0 and reports status 5, about 600 ms
     * after the first send.
     */
    private var fail: Int = 0
    private var failMax: Int = 3
    /**
     * Set by any command reply containing OK+PWD or ERR+AT, and reset at each initialize so every
     * connection is verified again.
     */
    private var isPwdOk = false
    private val maxMTU = 300
    /**
     * False when either the manager or its adapter is missing.
     */
    val isBluetoothOn: Boolean
        get() = ctx.bluetoothManager?.adapter?.isEnabled ?: false

    private val uuidByData = UUID.fromString("0000F1F0-0000-1000-8000-00805F9B34FB")
    private val charByDataTx = UUID.fromString("0000F1F1-0000-1000-8000-00805F9B34FB")
    private val charByDataRx = UUID.fromString("0000F1F2-0000-1000-8000-00805F9B34FB")
    private val uuidByCmd = UUID.fromString("0000F2F0-0000-1000-8000-00805F9B34FB")
    private val charByCmdTx = UUID.fromString("0000F2F1-0000-1000-8000-00805F9B34FB")
    private val charByCmdRx = UUID.fromString("0000F2F2-0000-1000-8000-00805F9B34FB")
    /**
     * Filled by isRequiredServiceSupported and set back to null in onServicesInvalidated;
     * initialize relies on them already being set.
     */
    private var cmdRxCharacteristic: BluetoothGattCharacteristic? = null
    private var dataRxCharacteristic: BluetoothGattCharacteristic? = null
    private var cmdTxCharacteristic: BluetoothGattCharacteristic? = null
    private var dataTxCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Must be set before initialize runs, because it is embedded as AT+PWD[pwd] in the first
     * command.
     */
    var pwd: String = ""
    private val  timeoutRunnable = object :Runnable{
        override fun run() {
            LogUtils.w("${now()} 超时， 没读取到数据, last: ${lastBuf.size} bytes")
            if (!isPwdOk) {
                // Retries only while the last command sent is still the password command and no
                // reply has set isPwdOk.
                if(String(lastBuf, Charsets.UTF_8).contains("AT+PWD[")) {
                    if (++fail < failMax) {
                        applySet(lastBuf)
                        handler.postDelayed(this, 200)
                    } else {
                        fail = 0
                        // 密码校验多次无应答，通知断开
                        listener.onClientStatusConnectChanged(5)
                    }
                }
            }
        }
    }

    override fun initialize() {
        LogUtils.i(now()+" Ble Initialising...")
        // Queued requests run in the order enqueued: connection priority, MTU, command
        // notifications, then data notifications.
        isPwdOk = false
        fail = 0

        requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)

        // Requests 300 bytes; the listener is told true only when the negotiated MTU exceeds 100,
        // and false on failure.
        requestMtu(maxMTU).with { device, mtu ->
            listener.onGetMtu(mtu > 100)
        }.fail{ device, status ->
            LogUtils.w(now()+" Failed to set Mtu, status: $status")
            listener.onGetMtu(false)
        }.enqueue()

        enableNotifications(cmdRxCharacteristic)
            .done { device ->
                LogUtils.i(now()+" Successfully enabled CmdRxCharacteristic notifications")
            }
            .fail { device, status ->
                LogUtils.w(now()+" Failed to enable CmdRxCharacteristic notifications, status: $status")
            }
            .enqueue()

        setNotificationCallback(cmdRxCharacteristic)
            .with { device, data ->
                data.value?.apply {
                    LogUtils.i(now()+" Data received from ${device.address}, data: ${this.toHexString()}, string: ${String(this,Charsets.UTF_8)}")
                    if(String(this, Charsets.UTF_8).contains("OK+PWD") || String(this, Charsets.UTF_8).contains("ERR+AT") || String(this, Charsets.UTF_8).contains("OK+PWD:N")){
                        isPwdOk = true
                        // Cancels the pending password timeout, since this handler holds no other
                        // posts.
                        handler.removeCallbacksAndMessages(null)
                    }

                    // Every command reply, including the password answer, is also queued for
                    // parsing.
                    dataBuffer.appendCmd(this)
                    //解析命令
                    while (SubPackageOnce.getInstance().subBle()){}
                }
            }

        enableNotifications(dataRxCharacteristic)
            .done { _ ->
                LogUtils.i(now()+" Successfully enabled DataRxCharacteristic notifications")
                // The password is sent only after both notification enables have run, so the reply
                // on the command RX channel can be received.
                lastBuf = "AT+PWD[$pwd]".toByteArray()
                applySet(lastBuf)
                // First timeout check 200 ms after sending; timeoutRunnable reschedules itself at
                // the same interval.
                handler.postDelayed(timeoutRunnable, 200)
            }
            .fail { device, status ->
                LogUtils.w(now()+" Failed to enable DataRxCharacteristic notifications, status: $status")
            }
            .enqueue()

        setNotificationCallback(dataRxCharacteristic)
            .merge(MyDataMerger())
            .with { device, data ->
                data.value?.apply {
                    dataBuffer.append(this)
                    //解析数据
                    while (SubPackageOnce.getInstance().subBleData()){}
                }
            }

    }

    /**
     * Clears the cached characteristics so stale handles are not used after the services change.
     */
    override fun onServicesInvalidated() {
        handler.removeCallbacks(timeoutRunnable)
        // reset characteristics objects
        dataTxCharacteristic = null
        dataRxCharacteristic = null
        cmdTxCharacteristic = null
        cmdRxCharacteristic = null
    }

    /**
     * Returns true only when all four characteristics exist, both RX characteristics can notify
     * and both TX characteristics can write.
     */
    override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
        LogUtils.i(now()+" Ble isRequiredServiceSupported")
        val dataService = gatt.getService(uuidByData)
        val cmdService = gatt.getService(uuidByCmd)

        if (cmdService != null) {
            cmdRxCharacteristic = cmdService.getCharacteristic(charByCmdRx)
            cmdTxCharacteristic = cmdService.getCharacteristic(charByCmdTx)
        }

        if (dataService != null) {
            dataRxCharacteristic = dataService.getCharacteristic(charByDataRx)
            dataTxCharacteristic = dataService.getCharacteristic(charByDataTx)
        }

        var rx_result  = false
        if (cmdRxCharacteristic != null && dataRxCharacteristic != null) {
            val cmdRx_properties: Int = cmdRxCharacteristic?.properties ?: -1
            val dataRx_properties: Int = dataRxCharacteristic?.properties ?: -1
            rx_result = ((cmdRx_properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    && (dataRx_properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
        }

        var tx_result = false
        if (cmdTxCharacteristic != null && dataTxCharacteristic != null) {
            val cmdTx_properties: Int = cmdTxCharacteristic?.properties ?: -1
            val dataTx_properties: Int = dataTxCharacteristic?.properties ?: -1
            tx_result = ((cmdTx_properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                    && (dataTx_properties and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
        }

        return cmdRxCharacteristic != null && cmdTxCharacteristic != null &&
                dataRxCharacteristic != null && dataTxCharacteristic != null
                && rx_result && tx_result
    }

    /**
     * Sends to the data TX characteristic without a response. It returns false when not connected
     * or when that characteristic is missing, and true once the write is queued.
     */
    fun write(data: ByteArray): Boolean {
        var success = false
        if (isConnected && dataTxCharacteristic != null) {
            try {
                runBlocking {
                    writeCharacteristic(
                        dataTxCharacteristic,
                        data,
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    )
                        .enqueue()
                    // The write goes out without a response, so it counts as sent once queued.
                    success = true
                }
            } catch (e: CancellationException) {
                // A cancelled write is logged as a timeout and returns false.
                e.printStackTrace()
                LogUtils.e("write timeout")
            }
        }
        return success
    }

    /**
     * Same as write, but sends to the command TX characteristic; initialize and the password retry
     * use it.
     */
    fun applySet(data: ByteArray): Boolean {
        var success = false
        if (isConnected && dataTxCharacteristic != null) {
            try {
                runBlocking {
                    writeCharacteristic(
                        cmdTxCharacteristic,
                        data,
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    )
                        .enqueue()
                    // The write goes out without a response, so it counts as sent once queued.
                    success = true
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                LogUtils.e("write timeout")
            }
        }
        return success
    }

    /**
     * Clears the GATT cache on disconnect so services are discovered fresh on the next connection.
     */
    override fun shouldClearCacheWhenDisconnected(): Boolean {
        return true
    }

    /**
     * 这是传输入数据的合并回调
     * 它实现了蓝牙低功耗（BLE）数据通信中的合包粘包操作
     */
    private class MyDataMerger : DataMerger {
        /**
         * Bytes of the frame being assembled, kept across merge calls until a frame completes.
         */
        private var buffer = byteArrayOf()
        /**
         * Returns false to wait for more packets, true to emit what output holds. A buffer
         * starting A5 07 or A5 09 must reach 8 plus its third byte in size; for example, A5 07 04
         * needs 12 bytes, so a 10-byte packet waits and a following 2-byte packet completes it.
         * Any other leading bytes are emitted at once.
         */
        override fun merge(output: DataStream, lastPacket: ByteArray?, index: Int): Boolean {
            output.write(lastPacket)
            lastPacket?.let {
                buffer += it
            }
            if(buffer.size >= 3 && buffer[0] == 0xa5.toByte() && (buffer[1] == 0x07.toByte() || buffer[1] == 0x09.toByte()) && (buffer.size < 8 + (buffer[2].toInt() and 0xff))) {
                return false
            }
            reset()
            return true
        }

        /**
         * Starts the next frame empty after each emitted merge.
         */
        fun reset(){
            buffer = byteArrayOf()
        }

    }

}
