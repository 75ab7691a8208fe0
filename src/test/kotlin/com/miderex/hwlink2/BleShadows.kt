package com.miderex.hwlink2

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlink2.utils.DialogUtils
import device.BleModule
import device.EscDevice
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/**
 * Puts a BleModule behind Robolectric's Bluetooth shadows: its advertising (flags and its name) is a
 * scan result of the phone's scanner; a GATT connect to its address comes up, discovers its two
 * services, and what the app writes to a TX characteristic goes to the module, whose replies reach
 * the app's GATT callback as notifications of the RX characteristic (on the main looper, as the
 * stack's binder thread would hand them on).
 */
class BleShadows(private val module: BleModule, val address: String = "C0:4E:30:11:22:33") {
    private val main = Handler(Looper.getMainLooper())
    private val cccd = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")

    fun install() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(address)
        val name = module.name.toByteArray(Charsets.US_ASCII)
        val ad = byteArrayOf(2, 0x01, 0x06, (name.size + 1).toByte(), 0x09) + name
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(device, ScanRecord.parseFromBytes(ad), -48, 0L))
        shadowOf(device).setGattConnectionInterceptor { gatt -> open(gatt) }
    }

    private fun open(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val rx = HashMap<UUID, BluetoothGattCharacteristic>()
        listOf(
            Triple(BleModule.SERVICE_CMD, BleModule.CMD_TX, BleModule.CMD_RX),
            Triple(BleModule.SERVICE_DATA, BleModule.DATA_TX, BleModule.DATA_RX)
        ).forEach { (service, txId, rxId) ->
            val tx = object : BluetoothGattCharacteristic(
                txId, PROPERTY_WRITE or PROPERTY_WRITE_NO_RESPONSE, PERMISSION_WRITE
            ) {
                // the shadow's write puts the bytes here before it answers onCharacteristicWrite
                @Deprecated("Deprecated in Java")
                override fun setValue(value: ByteArray?): Boolean {
                    value?.let { v -> main.post { module.write(txId, v) } }
                    return super.setValue(value)
                }
            }
            val notifying = BluetoothGattCharacteristic(rxId, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)
            notifying.addDescriptor(BluetoothGattDescriptor(cccd, BluetoothGattDescriptor.PERMISSION_WRITE))
            rx[rxId] = notifying
            shadow.allowCharacteristicNotification(notifying)
            shadow.addDiscoverableService(BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                addCharacteristic(tx)
                addCharacteristic(notifying)
            })
        }
        module.notify = { id, bytes ->
            main.post { if (shadow.isConnected) shadow.gattCallback.onCharacteristicChanged(gatt, rx.getValue(id), bytes) }
        }
        module.connected()
        main.post { shadow.notifyConnection(address) }
    }
}

/**
 * The screen steps of the BLE jobs: the app started in BLE mode with a BleModule of the model given
 * (password 123456, an ESC behind it) behind the shadows; Home's button, the device list, the
 * password dialog, the module's settings.
 */
abstract class BleScreens(model: String = "BLE-LINK") {
    protected val module = BleModule("HW-BLE-1", "123456", EscDevice("CAR_ESC", "HW400_V1", "V1.0"), model)
    protected lateinit var scenario: ActivityScenario<MainActivity>
    protected val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        scenario = AppDriver.startToHome(app.getString(R.string.bluetooth))
        BleShadows(module).install()
    }

    @After
    fun stop() = scenario.close()

    protected fun <T : View> view(id: Int): T {
        lateinit var v: T
        scenario.onActivity { v = it.findViewById(id) }
        return v
    }

    protected fun shown(text: String) = AppDriver.shown(scenario, text)

    protected fun setText(id: Int, text: String) = scenario.onActivity { it.window.decorView.findViewById<EditText>(id).setText(text) }

    /** Home's button, the device list, a tap on the module */
    protected fun pickModule() {
        scenario.onActivity { it.findViewById<View>(R.id.btnConnect).performClick() }
        AppDriver.waitUntil { shown(module.name) }
        AppDriver.click(scenario, module.name)
    }

    protected fun enterPwd(pwd: String) {
        AppDriver.waitUntil { shown(app.getString(R.string.input_pwd)) }
        scenario.onActivity { DialogUtils.pwdEditText!!.setText(pwd) }
        AppDriver.click(scenario, app.getString(R.string.ok))
    }

    /** picked, the right password: connected */
    protected fun connect() {
        pickModule()
        enterPwd(module.pwd)
        AppDriver.waitUntil { view<View>(R.id.btnConnect).isActivated }
    }

    /** connected, then Settings > Bluetooth module */
    protected fun openModuleSettings() {
        connect()
        AppDriver.click(scenario, "Settings")
        AppDriver.click(scenario, app.getString(R.string.ble_setting))
    }
}
