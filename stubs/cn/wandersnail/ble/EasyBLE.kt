/*
 * Stand-in for EasyBLE's entry point EasyBLE and its builder: BLE scans through the adapter's
 * BluetoothLeScanner, connections by address (see Connection), and the observers that hear their
 * events. Observers and scan listeners are called on the main thread.
 */
package cn.wandersnail.ble

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.wandersnail.ble.callback.ScanListener
import cn.wandersnail.commons.poster.ThreadMode
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

// a scan could not start: Bluetooth is off or EasyBLE is not initialised
private const val SCAN_ERROR_UNAVAILABLE = 0

class EasyBLE internal constructor(private val builtScanConfiguration: ScanConfiguration?) {
    private val handler = Handler(Looper.getMainLooper())
    private var application: Application? = null
    private var bluetoothManager: BluetoothManager? = null
    private val adapter: BluetoothAdapter?
        get() = bluetoothManager?.adapter
    private var logEnabled = false
    private val scanListeners = CopyOnWriteArrayList<ScanListener>()
    private val observers = CopyOnWriteArrayList<EventObserver>()
    private val connectionMap = ConcurrentHashMap<String, Connection>()

    /**
     * Null until initialize(); then the builder's configuration or a default one.
     */
    var scanConfiguration: ScanConfiguration? = null
        private set

    @Volatile
    var isScanning = false
        private set

    val isBluetoothOn: Boolean
        get() = adapter?.isEnabled == true

    val connections: Collection<Connection>
        get() = connectionMap.values

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @Synchronized
    fun initialize(application: Application) {
        if (this.application != null) return
        this.application = application
        bluetoothManager = application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        scanConfiguration = builtScanConfiguration ?: ScanConfiguration()
        application.registerReceiver(adapterStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun addScanListener(listener: ScanListener) {
        scanListeners.addIfAbsent(listener)
    }

    fun startScan(): Unit = runOnMain {
        val configuration = scanConfiguration
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
        if (isScanning) return@runOnMain
        if (configuration == null || scanner == null) {
            scanListeners.forEach { it.onScanError(SCAN_ERROR_UNAVAILABLE, "Bluetooth is off or EasyBLE is not initialized") }
            return@runOnMain
        }
        isScanning = true
        scanListeners.forEach { it.onScanStart() }
        if (configuration.acceptSysConnected) {
            bluetoothManager?.getConnectedDevices(BluetoothProfile.GATT)?.forEach { found(it, it.name ?: "", 0, true) }
        }
        scanner.startScan(null, configuration.settings, scanCallback)
        handler.postDelayed(scanPeriodEnd, configuration.periodMillis.toLong())
    }

    fun stopScan(): Unit = runOnMain {
        if (!isScanning) return@runOnMain
        isScanning = false
        handler.removeCallbacks(scanPeriodEnd)
        if (isBluetoothOn) adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        scanListeners.forEach { it.onScanStop() }
    }

    private val scanPeriodEnd = Runnable { stopScan() }

    private fun found(device: BluetoothDevice, name: String, rssi: Int, isConnectedBySys: Boolean) {
        if (scanConfiguration?.onlyBle == true && device.type == BluetoothDevice.DEVICE_TYPE_CLASSIC) return
        val found = Device(device, name, rssi)
        scanListeners.forEach { it.onScanResult(found, isConnectedBySys) }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) = runOnMain {
            if (isScanning) found(result.device, result.scanRecord?.deviceName ?: result.device.name ?: "", result.rssi, false)
        }

        override fun onScanFailed(errorCode: Int) = runOnMain {
            isScanning = false
            handler.removeCallbacks(scanPeriodEnd)
            scanListeners.forEach { it.onScanError(errorCode, "scan failed: $errorCode") }
        }
    }

    /**
     * Gives the connection to address, made here and starting to connect, or the one it already
     * has (which reconnects if it is down). Null before initialize() or for a bad address.
     */
    fun connect(address: String, configuration: ConnectionConfiguration, observer: EventObserver): Connection? {
        val application = application ?: return null
        val adapter = adapter ?: return null
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return null
        connectionMap[address]?.let {
            runOnMain(it::reconnect)
            return it
        }
        val remote = adapter.getRemoteDevice(address)
        val connection = Connection(this, application, Device(remote, remote.name ?: "", 0), configuration, observer)
        connectionMap[address] = connection
        runOnMain(connection::connect)
        return connection
    }

    fun getConnection(address: String): Connection? = connectionMap[address]

    fun reconnect(device: Device) {
        connectionMap[device.address]?.let { runOnMain(it::reconnect) }
    }

    fun disconnectAllConnections() {
        val all = connectionMap.values.toList()
        runOnMain { all.forEach { it.disconnect() } }
    }

    /**
     * Disconnects and forgets every connection.
     */
    fun releaseAllConnections() {
        val all = connectionMap.values.toList()
        connectionMap.clear()
        runOnMain { all.forEach { it.release() } }
    }

    fun isObserverRegistered(observer: Any) = observers.contains(observer)

    fun registerObserver(observer: EventObserver) {
        observers.addIfAbsent(observer)
    }

    fun unregisterObserver(observer: EventObserver) {
        observers.remove(observer)
    }

    /**
     * Calls the registered observers and the connection's own observer (until it is released).
     */
    internal fun notify(connection: Connection?, event: (EventObserver) -> Unit) = runOnMain {
        val targets = LinkedHashSet<EventObserver>(observers)
        if (connection != null && !connection.isReleased) targets.add(connection.observer)
        targets.forEach(event)
    }

    internal fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    internal fun log(message: String) {
        if (logEnabled) Log.d("EasyBLE", message)
    }

    private val adapterStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            notify(null) { it.onBluetoothAdapterStateChanged(state) }
        }
    }

    companion object {
        @Volatile
        private var default: EasyBLE? = null

        fun getBuilder() = EasyBLEBuilder()

        /**
         * The instance the builder made last, or one with the default configuration.
         */
        @Synchronized
        fun getInstance(): EasyBLE = default ?: EasyBLE(null).also { default = it }

        @Synchronized
        internal fun setDefault(ble: EasyBLE) {
            default = ble
        }
    }
}

class EasyBLEBuilder internal constructor() {
    private var scanConfiguration: ScanConfiguration? = null

    fun setScanConfiguration(configuration: ScanConfiguration) = apply { scanConfiguration = configuration }

    /**
     * Observers hear every event whether or not their methods carry Observe, which is what false
     * asks for; true is not supported.
     */
    fun setObserveAnnotationRequired(required: Boolean) = apply {
        check(!required) { "observer methods need no annotation here" }
    }

    /**
     * Observers are called on the main thread, the only mode there is.
     */
    fun setMethodDefaultThreadMode(mode: ThreadMode) = this

    /**
     * Makes the instance getInstance() gives from now on.
     */
    fun build() = EasyBLE(scanConfiguration).also { EasyBLE.setDefault(it) }
}
