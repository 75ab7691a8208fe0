package com.miderex.hwlink2

import android.app.Application
import android.bluetooth.BluetoothManager
import android.location.LocationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlink2.widget.MyTextView
import device.EscDevice
import org.junit.After
import java.net.InetAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Jobs over Wi-Fi from the screens: connect from Home's button (the phone on the module's subnet),
 * the info Home's connect reads and the firmware screen asks again, disconnect with the button,
 * Wi-Fi loss; the Wi-Fi module's name, password and baud from its settings screen.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ConnectWifiTest {
    companion object {
        const val HOST = "127.0.0.77"
    }

    private lateinit var device: EscDevice
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(HOST)).start()
        // the phone's own address on the module's network (the module is 10.10.100.254)
        @Suppress("DEPRECATION")
        app.getSystemService(WifiManager::class.java).setWifiEnabled(true)
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = ip(10, 10, 100, 100) })
        wifiUp(true)
        scenario = startToHome()
        // a loopback address of this test's own, so other runs on this machine keep 127.0.0.1
        System.setProperty("hwlink.module.host", HOST)
    }

    @After
    fun stop() {
        // destroys the activity, which lets go of its network listener before the next test
        scenario.close()
        device.stop()
    }

    /** as AppDriver.startToHome, but also when an earlier test in this JVM already made the first start */
    private fun startToHome(): ActivityScenario<MainActivity> {
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        }
        val s = ActivityScenario.launch(MainActivity::class.java)
        AppDriver.waitUntil { AppDriver.destination(s) == R.id.nav_home || AppDriver.shown(s, "Wi-Fi") }
        if (AppDriver.shown(s, "Wi-Fi")) AppDriver.click(s, "Wi-Fi")
        AppDriver.waitUntil { AppDriver.destination(s) == R.id.nav_home }
        AppDriver.idle(500)
        if (AppDriver.shown(s, "Accept")) AppDriver.click(s, "Accept")
        AppDriver.idle(1000)
        return s
    }

    private fun ip(vararg b: Int) = b.foldIndexed(0) { i, acc, v -> acc or (v shl (8 * i)) }

    private fun wifiUp(up: Boolean) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        if (up) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
    )

    private fun <T : View> view(id: Int): T {
        lateinit var v: T
        scenario.onActivity { v = it.findViewById(id) }
        return v
    }

    private fun tapConnect() {
        scenario.onActivity { it.findViewById<View>(R.id.btnConnect).performClick() }
        AppDriver.idle()
    }

    private fun shown(text: String) = AppDriver.shown(scenario, text)

    private fun connect() {
        tapConnect()
        AppDriver.waitUntil { view<View>(R.id.btnConnect).isActivated }
    }

    /** Home's connect answered by "No ESC answered…": after OK no loading stays over Home */
    private fun connectFailsWithoutLoading() {
        tapConnect()
        AppDriver.waitUntil { shown(app.getString(R.string.confirmTips)) }
        AppDriver.click(scenario, "OK")
        AppDriver.idle(500)
        assertFalse(shown(app.getString(R.string.module_connecting)))
    }

    @Test
    fun connectsReadsInfoDisconnectsAndLosesWifi() {
        // the phone off the module's network, then nothing listening on the module
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = ip(192, 168, 1, 100) })
        connectFailsWithoutLoading()
        AppDriver.joinModuleWifi()
        System.setProperty("hwlink.module.host", "127.0.0.78")
        connectFailsWithoutLoading()
        System.setProperty("hwlink.module.host", HOST)

        connect()
        // the info the connect read, asked again by the firmware screen
        AppDriver.click(scenario, "Firmware")
        AppDriver.waitUntil { view<MyTextView>(R.id.escModel).getValue() == "CAR_ESC" }
        assertEquals("V1.0", view<MyTextView>(R.id.escFirmware).getValue())
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_home && view<View>(R.id.btnConnect).isActivated }

        // the button again disconnects
        tapConnect()
        AppDriver.waitUntil { !view<View>(R.id.btnConnect).isActivated }

        // Wi-Fi lost while connected: back to Home, disconnected, told so
        connect()
        wifiUp(false)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppDriver.waitUntil { shown(app.getString(R.string.wifi_not_connect)) }
        AppDriver.waitUntil { !view<View>(R.id.btnConnect).isActivated }
        assertFalse(com.miderex.hwlibrary.Core.instance.isConnected)
    }

    private fun setText(id: Int, text: String) = scenario.onActivity { it.window.decorView.findViewById<EditText>(id).setText(text) }

    /** connects from Home and opens Settings > Wi-Fi module, which reads the module's baud */
    private fun openModuleSettings() {
        connect()
        AppDriver.click(scenario, "Settings")
        AppDriver.click(scenario, app.getString(R.string.wifi_setting))
        AppDriver.waitUntil { view<View>(R.id.btnBaud).isShown }
    }

    private fun backHome() {
        while (AppDriver.destination(scenario) != R.id.nav_home) {
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            AppDriver.idle(500)
        }
    }

    @Test
    fun setsModuleBaudNameAndPassword() {
        openModuleSettings()
        AppDriver.click(scenario, app.getString(R.string.baud_rate))
        AppDriver.click(scenario, app.resources.getStringArray(R.array.baud)[1])
        AppDriver.waitUntil { shown(app.getString(R.string.set_baud_success)) }
        assertEquals(1, device.baud)
        // the module restarts with its new settings: the app lets go of it
        AppDriver.click(scenario, "OK")
        AppDriver.waitUntil { !com.miderex.hwlibrary.Core.instance.isConnected }

        backHome()
        openModuleSettings()
        AppDriver.click(scenario, app.getString(R.string.wifi_name_pwd))
        setText(R.id.etName, "MyModule")
        setText(R.id.etPwd, "12345678")
        AppDriver.click(scenario, "OK")
        AppDriver.waitUntil { shown(app.getString(R.string.wifi_setting_success)) }
        assertEquals("MyModule" to "12345678", device.name to device.pwd)
        AppDriver.click(scenario, "OK")
        AppDriver.waitUntil { !com.miderex.hwlibrary.Core.instance.isConnected }
    }
}
