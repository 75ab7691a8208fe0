package com.miderex.hwlink2.ui

import android.app.Application
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.NetworkUtils
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.AppDriver
import com.miderex.hwlink2.MainActivity
import com.miderex.hwlink2.R
import com.miderex.hwlink2.widget.MyTextView
import device.EscDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkInfo
import server.UpdateServer
import java.io.File

/** the phone is online: NetworkUtils' probe would ask hosts on the internet, which this machine can't reach */
@Implements(NetworkUtils::class)
class ShadowOnline {
    companion object {
        @JvmStatic
        @Implementation
        fun isAvailable() = true
    }
}

/**
 * The update checks against the update server's stand-in: none while the phone is on the module's
 * Wi-Fi; otherwise About shows a newer app and downloads a newer database, which replaces the local
 * one and shows its version.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = [ShadowOnline::class], instrumentedPackages = ["com.blankj.utilcode.util"])
class UpdateCheckTest {
    private lateinit var device: EscDevice
    private lateinit var server: UpdateServer
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun start() {
        device = EscDevice("CAR_ESC", "HW400_V1", "V1.0").start()
        server = UpdateServer(appVersion = "2.4.5", appCode = 245, dbVersion = "1.1", dbCode = 2).start()
        server.dbFiles["CAR_ESC_version_control.ini"] = "[CAR_ESC HW400_V1]\nbatch=1\n".toByteArray()
    }

    @After
    fun stop() {
        server.stop()
        device.stop()
    }

    /** the phone on Wi-Fi with the address a.b.c.d */
    private fun onWifi(vararg ip: Int) {
        shadowOf(app.getSystemService(WifiManager::class.java))
            .setDhcpInfo(DhcpInfo().apply { ipAddress = ip.foldIndexed(0) { i, acc, v -> acc or (v shl (8 * i)) } })
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    private fun tap(scenario: ActivityScenario<MainActivity>, id: Int) {
        scenario.onActivity { it.findViewById<View>(id).performClick() }
        AppDriver.idle()
    }

    private fun shown(scenario: ActivityScenario<MainActivity>, text: String): Boolean {
        var found = false
        scenario.onActivity { found = AppDriver.find(it.window.decorView, text) != null }
        return found
    }

    @Test
    fun checksOffTheModuleNetworkAndUpdatesTheDatabase() {
        // on the module's network Home's check asks nothing
        onWifi(10, 10, 100, 100)
        val scenario = AppDriver.startToHome()
        Thread.sleep(500)
        AppDriver.idle(500)
        assertEquals(emptyList<String>(), server.requests)

        // on another network About asks the server
        onWifi(192, 168, 1, 20)
        tap(scenario, R.id.btnSettings)
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_settings }
        tap(scenario, R.id.btnAbout)
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_about }

        // a newer app: the dialog offers it
        tap(scenario, R.id.appVersion)
        AppDriver.waitUntil { shown(scenario, "Version 2.4.5 of the app is available. Download it?") }
        AppDriver.click(scenario, "Cancel")

        // a newer database: downloaded, unzipped into the database folder, its version shown
        tap(scenario, R.id.dbVersion)
        AppDriver.waitUntil { shown(scenario, "Parameter database 1.1 is available. Download it?") }
        AppDriver.click(scenario, "Download")
        AppDriver.waitUntil { shown(scenario, "Parameter database updated") }
        AppDriver.click(scenario, "OK")
        val dbVersion = { var v = ""; scenario.onActivity { v = it.findViewById<MyTextView>(R.id.dbVersion).getValue() }; v }
        AppDriver.waitUntil { dbVersion() == "1.1 (2)" }
        assertEquals("[CAR_ESC HW400_V1]\nbatch=1\n", File(Common.getFilePath("/database/", "CAR_ESC_version_control.ini")).readText())
        assertTrue(server.requests.any { it.endsWith(".zip") })
    }
}
