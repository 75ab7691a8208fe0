/*
 * Manages a BLE link to a device with a command service and a data service. On connection it
 * checks their characteristics, raises the connection priority and MTU, enables notifications and
 * sends a password query, which a 200 ms timer resends until a reply arrives. Incoming command
 * notifications, and data notifications merged into frames, are appended to the shared DataBuffer
 * singleton and then unpacked by SubPackageOnce until it reports nothing left. Text commands go to
 * the command characteristic through applySet and binary packets go to the data characteristic
 * through write; both are queued from a blocking call.
 */
package com.miderex.hwlibrary.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.ClientListener
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.DataBuffer
import com.miderex.hwlibrary.core.SubPackageOnce
import com.miderex.hwlibrary.ext.getBluetoothManager
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.Common

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.ConnectionPriorityRequest
import no.nordicsemi.android.ble.data.DataMerger
import no.nordicsemi.android.ble.data.DataStream

/**
 * Results reach listener in two ways: whether the granted MTU exceeds 100, and status 5 when the
 * password query gets no reply after three sends.
 */
class MyBleManager(private val ctx: Context, private val listener: ClientListener) :
    BleManager(ctx){

    private var cmdRxCharacteristic: BluetoothGattCharacteristic? = null
    internal var cmdTxCharacteristic: BluetoothGattCharacteristic? = null
    private var dataRxCharacteristic: BluetoothGattCharacteristic? = null
    internal var dataTxCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Number of password-query timeouts so far; it is reset to 0 in initialize and after reaching
     * failMax.
     */
    private var fail = 0
    /**
     * Set to true once any password reply arrives on the command characteristic, which stops
     * timeoutRunnable from resending.
     */
    private var isPwdOk = false
    /**
     * Main-looper handler that runs timeoutRunnable; its queue is cleared when a password reply
     * arrives and when services are invalidated.
     */
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Process-wide buffer; the notification callbacks append to it before calling SubPackageOnce.
     */
    private var dataBuffer = DataBuffer.getInstance()
    fun getCtx(): Context { return ctx}

    // 协程异步
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // 自定义服务和特征
    private val uuidByData = UUID.fromString("0000F1F0-0000-1000-8000-00805F9B34FB") // 基带服务
    private val charByDataTx = UUID.fromString("0000F1F1-0000-1000-8000-00805F9B34FB") // 基带发数据
    private val charByDataRx = UUID.fromString("0000F1F2-0000-1000-8000-00805F9B34FB") // 基带收数据

    private val uuidByCmd = UUID.fromString("0000F2F0-0000-1000-8000-00805F9B34FB") // 蓝牙服务
    private val charByCmdTx = UUID.fromString("0000F2F1-0000-1000-8000-00805F9B34FB") // 蓝牙发数据
    private val charByCmdRx = UUID.fromString("0000F2F2-0000-1000-8000-00805F9B34FB") // 蓝牙收数据（回复OK+PWD）

    /**
     * Holds the password query that was last sent, so timeoutRunnable can resend the same bytes.
     */
    private var lastBuf = byteArrayOf()
    /**
     * Total sends of the password query before giving up: the first send plus two retries.
     */
    private var failMax = 3
    private val maxMTU = 200
    /**
     * Inserted into the AT+PWD[...] query. It must be set before the connection initializes,
     * because the query is built when data notifications are enabled.
     */
    var pwd = ""
    private val myGattCallback: BleManagerGattCallback = object : BleManagerGattCallback() {
        // Accepts the device only if both services and all four characteristics exist, both
        // receive characteristics have the notify bit and both transmit characteristics have the
        // write bit. Any missing piece returns false, and the library treats the device as
        // unsupported.
        public override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            LogUtils.i("${Common.now()} Ble isRequiredServiceSupported")
            val cmdService = gatt.getService(uuidByCmd)
            val dataService = gatt.getService(uuidByData)

            cmdService?.run {
                cmdRxCharacteristic = getCharacteristic(charByCmdRx)
                cmdTxCharacteristic = getCharacteristic(charByCmdTx)
            }

            dataService?.run {
                dataRxCharacteristic = getCharacteristic(charByDataRx)
                dataTxCharacteristic = getCharacteristic(charByDataTx)
            }

            // 判断设备是否支持通知模式
            var cmdRxNotify = false
            if (cmdRxCharacteristic != null && dataRxCharacteristic != null) {
                val cmdCharProp = cmdRxCharacteristic?.properties ?: -1
                val dataCharProp = dataRxCharacteristic?.properties ?: -1
                cmdRxNotify = ((cmdCharProp and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                        && ((dataCharProp and BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
            }

            // 判断特征是否支持写入
            var txOK = false
            if (cmdTxCharacteristic != null && dataTxCharacteristic != null) {
                val cmdCharProp = cmdTxCharacteristic?.properties ?: -1
                val dataCharProp = dataTxCharacteristic?.properties ?: -1
                txOK = ((cmdCharProp and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
                        && ((dataCharProp and BluetoothGattCharacteristic.PROPERTY_WRITE) != 0)
            }

            return (cmdRxCharacteristic != null) && (cmdTxCharacteristic != null)
                    && (dataRxCharacteristic != null) && (dataTxCharacteristic != null)
                    && cmdRxNotify && txOK
        }

        // Cancels a pending password retry so it cannot resend on a dropped link. It also nulls
        // the characteristics, so write and applySet return false until services are discovered
        // again.
        public override fun onServicesInvalidated() {
            handler.removeCallbacks(timeoutRunnable)
            dataTxCharacteristic = null
            dataRxCharacteristic = null
            cmdTxCharacteristic = null
            cmdRxCharacteristic = null
        }

        // Runs once per connection after the service check passes. The requests are queued and run
        // in order, so command notifications are already on before the data-notification step
        // sends the password query.
        public override fun initialize() {
            LogUtils.i("${Common.now()} Ble Initialising...")
            isPwdOk = false
            fail = 0
            requestConnectionPriority(ConnectionPriorityRequest.CONNECTION_PRIORITY_HIGH) // 连接优先级参数

            requestMtu(maxMTU)
                .with { device: BluetoothDevice?, mtu: Int ->
                    listener.onGetMtu(mtu > 100)
                }
                .fail { device: BluetoothDevice?, status: Int ->
                    LogUtils.w("${Common.now()} Failed to set Mtu, status: $status")
                    listener.onGetMtu(false)
                }
                .enqueue()

            enableNotifications(cmdRxCharacteristic)
                .done {
                    LogUtils.i("${Common.now()} Successfully enabled CmdRxCharacteristic notifications")
                }
                .fail { _: BluetoothDevice?, status: Int ->
                    LogUtils.w("${Common.now()} Failed to enable CmdRxCharacteristic notifications, status: $status")
                }
                .enqueue()

            // Each command notification is checked for a password reply and appended to the
            // command side of DataBuffer. subBle is then called repeatedly until it returns false,
            // so several packets in one notification are all unpacked.
            setNotificationCallback(cmdRxCharacteristic).with { device, data ->
                data.value?.run {
                    LogUtils.i("${Common.now()} Data received from ${device.address}, data: ${toHexString()}, string: ${String(this)}")
                    // 如果是配对码的返回数据,OK+PWD:Y
                    if (String(this).contains("OK+PWD") || String(this).contains("ERR+AT") || String(this).contains("OK+PWD:N")) {
                        isPwdOk = true
                        // Clears every pending message on handler, which stops the password retry;
                        // an ERR+AT reply counts as answered too.
                        handler.removeCallbacksAndMessages(null)
                    }

                    dataBuffer.appendCmd(this)
                    do {} while (SubPackageOnce.getInstance().subBle()) // 拆包

                }
            }

            enableNotifications(dataRxCharacteristic)
                .done {
                    LogUtils.i("${Common.now()} Successfully enabled DataRxCharacteristic notifications")

                    // 查询配对码
                    lastBuf = "AT+PWD[$pwd]".toByteArray()
                    applySet(lastBuf)
                    handler.postDelayed(timeoutRunnable, 200)

                }
                .fail { _: BluetoothDevice?, status: Int ->
                    LogUtils.w("${Common.now()} Failed to enable DataRxCharacteristic notifications, status: $status")
                }
                .enqueue()

            // Data notifications pass through MyDataMerger first, so this callback receives whole
            // frames even when a frame spans several notifications.
            setNotificationCallback(dataRxCharacteristic)
                .merge(MyDataMerger())
                .with { device, data ->
                    data.value?.run {
                        LogUtils.i("${Common.now()} Data received from ${device.address}, size: ${size}, data: ${toHexString()}")
                        dataBuffer.append(this)
                        do {} while (SubPackageOnce.getInstance().subBleData()) // 拆包
                    }
                }
        }
    }

    /**
     * Trace of the retries: the query is sent at 0 ms. It is resent at 200 ms with fail=1 and at
     * 400 ms with fail=2. At 600 ms fail=3, so the counter resets and status 5 goes to the
     * listener.
     */
    private val timeoutRunnable = object :Runnable {
        override fun run() {
            LogUtils.w("${Common.now()} 超时， 没读取到数据, last: ${lastBuf.toHexString()}")
            // Does nothing once a reply has set isPwdOk, or when lastBuf is not a password query.
            if (!isPwdOk && String(lastBuf).contains("AT+PWD[")) {
                fail++
                if (fail < failMax) {
                    applySet(lastBuf)
                    handler.postDelayed(this, 200)
                } else {
                    fail = 0
                    listener.onClientStatusConnectChanged(5)
                }
            }
        }
    }

    /**
     * withTimeout bounds only the enqueue call, which returns without waiting for the write. A
     * true result therefore means the request was queued; the write's outcome is only logged in
     * done/fail. Returns false when disconnected or after services were invalidated.
     */
    fun applySet(data: ByteArray): Boolean {
        var result = false
        if (!isConnected || (dataTxCharacteristic == null)) return result
        try {
            runBlocking {
                result = withTimeout(300) {
                    writeCharacteristic(
                        cmdTxCharacteristic,
                        data,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    )
                        .done {
                            LogUtils.d("${Common.now()} write successful data=${data.toHexString()}")
                        }
                        .fail { _: BluetoothDevice?, status: Int -> LogUtils.w("${Common.now()} write fail status:$status") }
                        .enqueue()
                    return@withTimeout true
                }
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            LogUtils.e("write timeout")
        }
        return result
    }

    protected override fun getGattCallback(): BleManagerGattCallback {
        return myGattCallback
    }

    /**
     * Also returns false when the BluetoothManager or its adapter is unavailable.
     */
    fun isBluetoothOn(): Boolean {
        return ctx.getBluetoothManager()?.adapter?.isEnabled == true
    }

    /**
     * Sends binary packets to the data characteristic; the blocking enqueue and the meaning of the
     * result are the same as in applySet.
     */
    fun write(data: ByteArray): Boolean {
        LogUtils.d("${Common.now()} isConnected: $isConnected write: ${data.toHexString()}")
        var result = false
        if (!isConnected || (dataTxCharacteristic == null)) return result
        try {
            runBlocking {
                result = withTimeout(300) {
                    writeCharacteristic(
                        dataTxCharacteristic,
                        data,
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    )
                        .done {
                            // After a successful write, a packet is matched when its first byte is
                            // FF or 01, followed by FE 04 42. For a match, a follow-up built by
                            // DataAct.stopPack from that first byte and the big-endian value in
                            // bytes 4-5 is sent 250 ms later on scope. For example, FF FE 04 42 00
                            // 03 gives cmdType 3.
                            if ((data[0] == 0xff.toByte() || data[0] == 0x01.toByte()) && (data[1] == 0xFE.toByte()) && (data[2] == 0x04.toByte()) && (data[3] == 0x42.toByte())) {
                                scope.launch {
                                    delay(250)
                                    val cmdType = data.readUInt16BE(4)
                                    write(DataAct.stopPack(data[0], cmdType))
                                }
                            }
                        }
                        .fail { _: BluetoothDevice?, status: Int -> LogUtils.w("${Common.now()} write fail status:$status") }
                        .apply {
                            // Packets longer than 150 bytes are split by the library into several
                            // writes; shorter ones go as one write.
                            if (data.size > 150) split()
                        }
                        .enqueue()
                    return@withTimeout true
                }
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            LogUtils.e("write timeout")
        }
        return result
    }

    /**
     * Returning false tells the library to wait for more notifications. Returning true delivers
     * everything written to output since the last frame.
     */
    class MyDataMerger : DataMerger {
        private var buffer: ByteArray = byteArrayOf()
        // merge 应该增加合法性&数据丢包的判断
        override fun merge(output: DataStream, lastPacket: ByteArray?, index: Int): Boolean {
            LogUtils.i("${Common.now()} Data received size: ${lastPacket?.size}, data: ${lastPacket?.toHexString()}")
            output.write(lastPacket)
            lastPacket?.let { buffer += lastPacket }
            // A frame that starts with A5 and has type 07 or 09 holds a length in byte 2 and is
            // complete at length + 8 bytes. Example: byte 2 = 0x10 needs 24 bytes. A 20-byte
            // notification returns false; the next 20 bytes bring the total to 40, which is at
            // least 24, so all 40 bytes are delivered.
            if (buffer[0] == 0xa5.toByte()) {
                if ((buffer[1] == 0x07.toByte()) || (buffer[1] == 0x09.toByte())) {
                    if (buffer.size < (buffer[2].toInt() and 0xff) + 8) {
                        return false
                    }
                }
                reset()
                return true
            }
            // Any other first byte is delivered at once, one notification per frame.
            reset()
            return true
        }

        /**
         * Empties the accumulated bytes so the next notification is read as the start of a new
         * frame.
         */
        fun reset() {
            buffer = byteArrayOf()
        }
    }
}
