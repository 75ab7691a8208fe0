/*
 * Stand-in for EasyBLE's Connection: one GATT link to a device over android.bluetooth. It connects,
 * discovers the services, runs the requests one at a time and, when its configuration says so,
 * retries a failed attempt or a dropped link. Its work runs on the main thread, where observers
 * hear of it; the GATT callback set with setBluetoothGattCallback hears the raw events first, on
 * the thread they come on.
 */
package cn.wandersnail.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

/**
 * Requests queue by priority, highest first and in arrival order among equals, and wait until the
 * services are discovered. A write goes out in pieces of the package size, or the MTU minus 3
 * bytes (20 with the starting MTU of 23), each sent after the previous piece's callback. Closing
 * the link reports every queued request as failed.
 */
private val CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
private const val CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION = 1
private const val CONNECT_FAIL_TYPE_CONNECTION_IS_UNSUPPORTED = 2
private const val TIMEOUT_TYPE_CANNOT_CONNECT = 1
private const val TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES = 2

class Connection internal constructor(
    private val ble: EasyBLE,
    private val context: Context,
    val device: Device,
    private val configuration: ConnectionConfiguration,
    internal val observer: EventObserver
) {
    private val handler = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private var callback: BluetoothGattCallback? = null
    private var mtu = 23

    // failed attempts since the link was last up, or since connect()/reconnect()
    private var retries = 0
    private var isManualDisconnect = false
    internal var isReleased = false
        private set
    private val requests = ArrayList<Request>()
    private var current: Request? = null

    // bytes of the current write already sent
    private var written = 0

    fun setBluetoothGattCallback(callback: BluetoothGattCallback) {
        this.callback = callback
    }

    internal fun connect() {
        isManualDisconnect = false
        retries = 0
        open()
    }

    internal fun reconnect() {
        if (isReleased || device.connectionState.isLinkUp || device.connectionState == ConnectionState.CONNECTING) return
        connect()
    }

    internal fun disconnect() {
        isManualDisconnect = true
        drop()
    }

    internal fun release() {
        disconnect()
        isReleased = true
        setState(ConnectionState.RELEASED)
    }

    internal fun execute(request: Request) = ble.runOnMain {
        if (!device.connectionState.isLinkUp) {
            ble.notify(this) { it.onRequestFailed(request, Request.FAIL_TYPE_NOT_CONNECTED, -1, request.value) }
            return@runOnMain
        }
        val index = requests.indexOfFirst { it.priority < request.priority }
        requests.add(if (index < 0) requests.size else index, request)
        if (current == null) next()
    }

    private fun open() {
        if (isReleased) return
        gatt = device.originDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        if (gatt == null) {
            setState(ConnectionState.DISCONNECTED)
            ble.notify(this) { it.onConnectFailed(device, CONNECT_FAIL_TYPE_CONNECTION_IS_UNSUPPORTED) }
            return
        }
        setState(ConnectionState.CONNECTING)
        handler.postDelayed(connectTimeout, configuration.connectTimeout.toLong())
    }

    /**
     * Closes the link, fails the requests it had and cancels what was pending.
     */
    private fun drop() {
        handler.removeCallbacksAndMessages(null)
        val closing = gatt
        gatt = null
        closing?.disconnect()
        closing?.close()
        (listOfNotNull(current) + requests).forEach { request ->
            ble.notify(this) { it.onRequestFailed(request, Request.FAIL_TYPE_NOT_CONNECTED, -1, request.value) }
        }
        current = null
        requests.clear()
        if (device.connectionState != ConnectionState.RELEASED) setState(ConnectionState.DISCONNECTED)
    }

    private fun setState(state: ConnectionState) {
        if (device.connectionState == state) return
        device.connectionState = state
        ble.log("${device.address} $state")
        ble.notify(this) { it.onConnectionStateChanged(device) }
    }

    private val connectTimeout = Runnable {
        val type = if (device.connectionState == ConnectionState.CONNECTING) {
            TIMEOUT_TYPE_CANNOT_CONNECT
        } else {
            TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES
        }
        drop()
        ble.notify(this) { it.onConnectTimeout(device, type) }
    }

    private fun connectionStateChanged(g: BluetoothGatt, status: Int, newState: Int) {
        if (g !== gatt) return
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            retries = 0
            setState(ConnectionState.CONNECTED)
            handler.postDelayed({
                if (g === gatt && g.discoverServices()) setState(ConnectionState.SERVICE_DISCOVERING)
            }, configuration.discoverServicesDelay.toLong())
            return
        }
        val wasUp = device.connectionState.isLinkUp
        drop()
        if (isManualDisconnect) return
        // a dropped link without retries just stays down
        if (!configuration.autoReconnect) {
            if (!wasUp) ble.notify(this) { it.onConnectFailed(device, CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION) }
            return
        }
        retries++
        val delayed = retries - configuration.reconnectImmediatelyMax
        when {
            delayed <= 0 -> open()
            delayed <= configuration.tryReconnectMax -> handler.postDelayed(::open, retryDelay(delayed))
            else -> ble.notify(this) { it.onConnectFailed(device, CONNECT_FAIL_TYPE_MAXIMUM_RECONNECTION) }
        }
    }

    private fun retryDelay(delayed: Int): Long =
        configuration.reconnectIntervals.filterNotNull().filter { it.first <= delayed }.maxByOrNull { it.first }?.second?.toLong() ?: 0L

    private fun servicesDiscovered(g: BluetoothGatt, status: Int) {
        // on failure the connect timeout reports it
        if (g !== gatt || status != BluetoothGatt.GATT_SUCCESS) return
        handler.removeCallbacks(connectTimeout)
        setState(ConnectionState.SERVICE_DISCOVERED)
        if (current == null) next()
    }

    private val requestTimeout = Runnable { fail(Request.FAIL_TYPE_TIMEOUT, -1) }

    private fun next() {
        handler.removeCallbacks(requestTimeout)
        current = null
        // requests made before the services are known wait for them
        if (device.connectionState != ConnectionState.SERVICE_DISCOVERED) return
        val request = requests.removeFirstOrNull() ?: return
        current = request
        written = 0
        handler.postDelayed(requestTimeout, configuration.requestTimeout.toLong())
        val g = gatt ?: return fail(Request.FAIL_TYPE_NOT_CONNECTED, -1)
        if (request.type == RequestType.CHANGE_MTU) {
            if (!g.requestMtu(request.mtu)) fail(Request.FAIL_TYPE_GATT, -1)
            return
        }
        val characteristic = g.getService(request.service)?.getCharacteristic(request.characteristic)
            ?: return fail(Request.FAIL_TYPE_NOT_FOUND, -1)
        if (request.type == RequestType.WRITE_CHARACTERISTIC) return writePackage(g, characteristic, request)
        val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
        if (!g.setCharacteristicNotification(characteristic, request.enable)) return fail(Request.FAIL_TYPE_GATT, -1)
        if (descriptor == null) return finish { it.onNotificationChanged(request, request.enable) }
        val value = when {
            !request.enable -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
            (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0 -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            else -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        }
        val status = g.writeDescriptor(descriptor, value)
        if (status != BluetoothStatusCodes.SUCCESS) fail(Request.FAIL_TYPE_GATT, status)
    }

    private fun writePackage(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, request: Request) {
        val bytes = request.value ?: ByteArray(0)
        val size = request.writeOptions?.packageSize?.takeIf { it > 0 } ?: (mtu - 3)
        val end = minOf(written + size, bytes.size)
        val writeType = request.writeOptions?.writeType ?: characteristic.writeType
        val status = g.writeCharacteristic(characteristic, bytes.copyOfRange(written, end), writeType)
        if (status != BluetoothStatusCodes.SUCCESS) return fail(Request.FAIL_TYPE_GATT, status)
        written = end
    }

    private fun characteristicWritten(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        val request = current?.takeIf { g === gatt && it.type == RequestType.WRITE_CHARACTERISTIC } ?: return
        if (status != BluetoothGatt.GATT_SUCCESS) return fail(Request.FAIL_TYPE_GATT, status)
        val bytes = request.value ?: ByteArray(0)
        if (written >= bytes.size) return finish { it.onCharacteristicWrite(request, bytes) }
        val delay = (request.writeOptions?.packageWriteDelayMillis ?: 0).toLong()
        handler.removeCallbacks(requestTimeout)
        handler.postDelayed(requestTimeout, configuration.requestTimeout + delay)
        handler.postDelayed({ if (current === request && g === gatt) writePackage(g, characteristic, request) }, delay)
    }

    private fun descriptorWritten(g: BluetoothGatt, status: Int) {
        val request = current?.takeIf { g === gatt && it.type == RequestType.SET_NOTIFICATION } ?: return
        if (status != BluetoothGatt.GATT_SUCCESS) return fail(Request.FAIL_TYPE_GATT, status)
        finish { it.onNotificationChanged(request, request.enable) }
    }

    private fun mtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
        if (g !== gatt) return
        if (status == BluetoothGatt.GATT_SUCCESS) this.mtu = mtu
        val request = current?.takeIf { it.type == RequestType.CHANGE_MTU } ?: return
        if (status != BluetoothGatt.GATT_SUCCESS) return fail(Request.FAIL_TYPE_GATT, status)
        finish { it.onMtuChanged(request, mtu) }
    }

    private fun finish(event: (EventObserver) -> Unit) {
        ble.notify(this, event)
        next()
    }

    private fun fail(failType: Int, gattStatus: Int) {
        val request = current ?: return
        ble.log("${device.address} ${request.type} ${request.characteristic} failed: $failType, $gattStatus")
        finish { it.onRequestFailed(request, failType, gattStatus, request.value) }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            callback?.onConnectionStateChange(gatt, status, newState)
            handler.post { connectionStateChanged(gatt, status, newState) }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            callback?.onServicesDiscovered(gatt, status)
            handler.post { servicesDiscovered(gatt, status) }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            callback?.onCharacteristicWrite(gatt, characteristic, status)
            handler.post { characteristicWritten(gatt, characteristic, status) }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            callback?.onDescriptorWrite(gatt, descriptor, status)
            handler.post { descriptorWritten(gatt, status) }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            callback?.onMtuChanged(gatt, mtu, status)
            handler.post { mtuChanged(gatt, mtu, status) }
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
            callback?.onCharacteristicChanged(gatt, characteristic, value)
            val service = characteristic.service.uuid
            handler.post {
                ble.notify(this@Connection) { it.onCharacteristicChanged(device, service, characteristic.uuid, value) }
            }
        }
    }
}
