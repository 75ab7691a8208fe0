package com.miderex.hwlink2.ui

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.location.LocationManager
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.AppDriver
import com.miderex.hwlink2.MainActivity
import com.miderex.hwlink2.R
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The first start: the connection mode picked on the splash is stored and Home's Connect follows
 * it (Bluetooth: the device list), as it does after the mode is changed in Settings (Wi-Fi); the
 * privacy policy is asked on Home until it is accepted.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** back to Home from Settings, which makes Home's view anew */
    private fun homeAgain(scenario: ActivityScenario<MainActivity>) {
        scenario.onActivity { it.findViewById<View>(R.id.btnSettings).performClick() }
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_settings }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_home }
        AppDriver.idle(500)
    }

    @Test
    fun modeIsStoredHomeFollowsItAndPolicyIsAskedUntilAccepted() {
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // the phone on a home Wi-Fi network, not the module's
        shadowOf(app.getSystemService(WifiManager::class.java)).setDhcpInfo(DhcpInfo().apply { ipAddress = 0x1401a8c0 })
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        AppDriver.idle()
        AppDriver.click(scenario, "Bluetooth")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_home }
        assertEquals(1, runBlocking { Common.readDataInt(intPreferencesKey("ConnectMode"), -1).first() })

        // declined: nothing stored, asked again when Home shows again
        AppDriver.waitUntil { AppDriver.shown(scenario, "Decline") }
        AppDriver.click(scenario, "Decline")
        AppDriver.idle(500)
        assertFalse(AppDriver.shown(scenario, "Decline"))
        homeAgain(scenario)
        AppDriver.click(scenario, "Accept")
        assertEquals(true, runBlocking { Common.readDataBool(booleanPreferencesKey("PrivacyPolice"), null).first() })
        homeAgain(scenario)
        assertFalse(AppDriver.shown(scenario, "Accept"))

        // in Bluetooth mode Home's Connect opens the device list
        scenario.onActivity { it.findViewById<View>(R.id.btnConnect).performClick() }
        AppDriver.waitUntil {
            var list: View? = null
            scenario.onActivity { list = it.window.decorView.findViewById(R.id.recycler_view_devices) }
            list?.isShown == true
        }

        // changed to Wi-Fi in Settings: stored, and Home's Connect takes the Wi-Fi path (the phone is
        // not on the module's network: it asks to check)
        scenario.onActivity { it.findViewById<View>(R.id.btnSettings).performClick() }
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_settings }
        scenario.onActivity { it.findViewById<View>(R.id.btnMode).performClick() }
        AppDriver.idle()
        AppDriver.click(scenario, "Wi-Fi")
        AppDriver.waitUntil { runBlocking { Common.readDataInt(intPreferencesKey("ConnectMode"), -1).first() } == 0 }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_home }
        AppDriver.idle(500)
        scenario.onActivity { it.findViewById<View>(R.id.btnConnect).performClick() }
        AppDriver.waitUntil { AppDriver.shown(scenario, "Please check") }
    }
}
