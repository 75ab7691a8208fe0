/*
 * Stand-in for the heaton BLE library's entry class Ble: Ble.options() configures it, create() sets
 * it up, and Ble.getInstance() then connects to devices by address over android.bluetooth, writes
 * to their characteristics and turns notifications on. Events go to the options' wrapper callback
 * and to the callback given to connect(), on the main thread.
 */
package cn.com.heaton.blelibrary.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.com.heaton.blelibrary.ble.callback.wrapper.BleWrapperCallback
import cn.com.heaton.blelibrary.ble.model.BleDevice
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

// the library's failure codes
private const val NOT_SUPPORT_BLE = 2005
private const val CONNECT_TIMEOUT = 2034
private const val MAX_CONNECT_NUM_EXCEPTION = 2035
private const val NO_SERVICE = 2040
private const val CHARA_UUID_NULL = 2050

private val CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

class Ble private constructor(
    private val context: Context,
    private val options: Options,
    private val adapter: BluetoothAdapter
) {
    private val handler = Handler(Looper.getMainLooper())
    private val links = ConcurrentHashMap<String, Link>()

    /**
     * Connects to the device at address, retrying a failed attempt connectFailedRetryCount times.
     * False for a bad address or when maxConnectNum devices are connected already. Its events go to
     * callback too.
     */
    fun connect(address: String, callback: BleWrapperCallback<BleDevice>? = null): Boolean {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return false
        if (links.containsKey(address)) return true
        if (links.size >= options.maxConnections) {
            log("connect $address: $MAX_CONNECT_NUM_EXCEPTION")
            return false
        }
        val link = Link(BleDevice(address, adapter.getRemoteDevice(address).name), callback)
        links[address] = link
        runOnMain(link::open)
        return true
    }

    fun disconnect(address: String) {
        links.remove(address)?.let { runOnMain(it::close) }
    }

    /**
     * Queues a write of data; false when the device is not connected or lacks the characteristic.
     * The service and characteristic default to the options' uuidService and uuidWriteCha.
     */
    fun write(
        address: String,
        data: ByteArray,
        service: UUID? = options.serviceUuid,
        characteristic: UUID? = options.writeUuid
    ): Boolean {
        val link = links[address] ?: return false
        val target = link.find(service, characteristic) ?: return false
        link.enqueue { gatt -> gatt.writeCharacteristic(target, data, target.writeType) == BluetoothStatusCodes.SUCCESS }
        return true
    }

    /**
     * Turns notifications of a characteristic on (default: the options' uuidService and
     * uuidNotifyCha); onNotifySuccess or onNotifyFailed tells the outcome. onData gets each
     * notification's bytes, on the thread the system delivers them on.
     */
    fun enableNotify(
        address: String,
        service: UUID? = options.serviceUuid,
        characteristic: UUID? = options.notifyUuid,
        onData: (ByteArray) -> Unit
    ): Boolean {
        val link = links[address] ?: return false
        link.enqueue { gatt -> link.enableNotify(gatt, service, characteristic, onData) }
        return true
    }

    private fun log(message: String) {
        if (options.logEnabled) Log.d("Ble", message)
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    /**
     * One device's GATT link. Its GATT operations run one at a time, each started when the one
     * before has been answered.
     */
    private inner class Link(
        val device: BleDevice,
        val callback: BleWrapperCallback<BleDevice>?
    ) : BluetoothGattCallback() {
        private var gatt: BluetoothGatt? = null
        private var retries = 0
        private val operations = ArrayDeque<(BluetoothGatt) -> Boolean>()
        private var busy = false
        private val receivers = ConcurrentHashMap<UUID, (ByteArray) -> Unit>()
        private val timeout = Runnable { failed(CONNECT_TIMEOUT) }

        fun open() {
            gatt = adapter.getRemoteDevice(device.bleAddress)
                .connectGatt(context, options.autoConnectOn, this, BluetoothDevice.TRANSPORT_LE)
            state(BleDevice.CONNECTING)
            handler.postDelayed(timeout, options.connectTimeoutMillis)
        }

        fun close() {
            handler.removeCallbacks(timeout)
            val closing = gatt
            gatt = null
            closing?.disconnect()
            closing?.close()
            operations.clear()
            busy = false
            state(BleDevice.DISCONNECTED)
        }

        fun find(service: UUID?, characteristic: UUID?): BluetoothGattCharacteristic? =
            gatt?.getService(service)?.getCharacteristic(characteristic)

        fun enqueue(operation: (BluetoothGatt) -> Boolean) = runOnMain {
            operations.addLast(operation)
            if (!busy) next()
        }

        private fun next() {
            busy = false
            while (!busy) {
                val operation = operations.removeFirstOrNull() ?: return
                busy = gatt?.let(operation) ?: false
            }
        }

        fun enableNotify(g: BluetoothGatt, service: UUID?, characteristic: UUID?, onData: (ByteArray) -> Unit): Boolean {
            val gattService = g.getService(service)
            val target = gattService?.getCharacteristic(characteristic)
            if (target == null || !g.setCharacteristicNotification(target, true)) {
                all { it.onNotifyFailed(device, if (gattService == null) NO_SERVICE else CHARA_UUID_NULL) }
                return false
            }
            receivers[target.uuid] = onData
            val descriptor = target.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
            if (descriptor == null) {
                all { it.onNotifySuccess(device) }
                return false
            }
            val status = g.writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            if (status != BluetoothStatusCodes.SUCCESS) all { it.onNotifyFailed(device, status) }
            return status == BluetoothStatusCodes.SUCCESS
        }

        private fun failed(code: Int) {
            handler.removeCallbacks(timeout)
            val failed = gatt
            gatt = null
            failed?.close()
            log("${device.bleAddress} connection failed: $code")
            if (retries++ < options.retryCount && links[device.bleAddress] === this) {
                open()
            } else {
                links.remove(device.bleAddress, this)
                state(BleDevice.DISCONNECTED)
            }
        }

        private fun state(state: Int) {
            if (device.connectionState == state) return
            device.connectionState = state
            all { it.onConnectionChanged(device) }
        }

        // GATT events are handled after the call that caused them has returned
        private fun post(block: () -> Unit) {
            handler.post(block)
        }

        private fun all(event: (BleWrapperCallback<BleDevice>) -> Unit) {
            options.wrapperCallback?.let(event)
            callback?.let(event)
        }

        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = post {
            if (g !== gatt) return@post
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                retries = 0
                state(BleDevice.CONNECTED)
                g.discoverServices()
            } else if (device.isConnected) {
                // the link dropped
                links.remove(device.bleAddress, this)
                close()
            } else {
                failed(status)
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = post {
            if (g !== gatt) return@post
            if (status != BluetoothGatt.GATT_SUCCESS) return@post failed(NO_SERVICE)
            handler.removeCallbacks(timeout)
            all { it.onServicesDiscovered(device, g) }
            all { it.onReady(device) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) = post {
            if (g === gatt) next()
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) = post {
            if (g !== gatt) return@post
            if (status == BluetoothGatt.GATT_SUCCESS) all { it.onNotifySuccess(device) } else all { it.onNotifyFailed(device, status) }
            next()
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            receivers[characteristic.uuid]?.invoke(value)
        }
    }

    interface InitCallback {
        fun success()

        fun failed(failedCode: Int)
    }

    class Options internal constructor() {
        internal var logEnabled = false
        private var throwException = false
        internal var autoConnectOn = false
        internal var retryCount = 0
        internal var connectTimeoutMillis = 10000L
        internal var maxConnections = 7
        internal var serviceUuid: UUID? = null
        internal var writeUuid: UUID? = null
        internal var notifyUuid: UUID? = null
        internal var wrapperCallback: BleWrapperCallback<BleDevice>? = null

        fun setLogBleEnable(enable: Boolean) = apply { logEnabled = enable }

        /**
         * With true, create() throws where it would call failed().
         */
        fun setThrowBleException(enable: Boolean) = apply { throwException = enable }

        /**
         * Passed to connectGatt: the system keeps trying while the device is away.
         */
        fun setAutoConnect(enable: Boolean) = apply { autoConnectOn = enable }

        /**
         * Scanning is not part of this stand-in; the value is accepted and unused.
         */
        fun setIgnoreRepeat(ignore: Boolean) = this

        fun setConnectFailedRetryCount(count: Int) = apply { retryCount = count }

        /**
         * Time for the link to come up and its services to be discovered.
         */
        fun setConnectTimeout(millis: Long) = apply { connectTimeoutMillis = millis }

        fun setMaxConnectNum(count: Int) = apply { maxConnections = count }

        /**
         * Scanning is not part of this stand-in; the value is accepted and unused.
         */
        fun setScanPeriod(millis: Long) = this

        fun setUuidService(uuid: UUID) = apply { serviceUuid = uuid }

        fun setUuidWriteCha(uuid: UUID) = apply { writeUuid = uuid }

        fun setUuidNotifyCha(uuid: UUID) = apply { notifyUuid = uuid }

        /**
         * write and enableNotify name any service, so the extra ones need no listing; accepted and
         * unused.
         */
        fun setUuidServicesExtra(uuids: Array<UUID>) = this

        fun setBleWrapperCallback(callback: BleWrapperCallback<BleDevice>) = apply { wrapperCallback = callback }

        /**
         * Sets the library up with these options; failed() when the device has no Bluetooth.
         */
        fun create(context: Context, callback: InitCallback): Ble? {
            val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter
            if (adapter == null) {
                check(!throwException) { "Bluetooth is not supported: $NOT_SUPPORT_BLE" }
                callback.failed(NOT_SUPPORT_BLE)
                return null
            }
            return Ble(context.applicationContext, this, adapter).also {
                instance = it
                callback.success()
            }
        }
    }

    companion object {
        private val options = Options()

        @Volatile
        private var instance: Ble? = null

        @JvmStatic
        fun options() = options

        /**
         * The instance create() made last; null before.
         */
        @JvmStatic
        fun getInstance() = instance
    }
}
