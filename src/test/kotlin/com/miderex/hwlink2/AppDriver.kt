package com.miderex.hwlink2

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.net.DhcpInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlibrary.help.Common
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Drives the app as a user would, for tests that run with the main looper on its own thread
 * (LooperMode INSTRUMENTATION_TEST, as App's crash handler loops it): start, tap shown text, wait.
 */
object AppDriver {
    /** starts the app on a phone with Bluetooth and location on, picks the connection mode and
     * accepts the privacy policy on the first start, and returns once Home shows */
    fun startToHome(mode: String = "Wi-Fi"): ActivityScenario<MainActivity> {
        System.setProperty("hwlink.module.host", "127.0.0.1")
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        idle()
        // first start: the splash asks for the connection mode, then moves on after a second
        click(scenario, mode)
        waitUntil { destination(scenario) == R.id.nav_home }
        // first start: Home asks to accept the privacy policy
        click(scenario, "Accept")
        idle(1000)
        return scenario
    }

    /** puts the phone on the module's Wi-Fi: its own address 10.10.100.100 (low byte first, as DhcpInfo keeps it) */
    fun joinModuleWifi() {
        val wifi = ApplicationProvider.getApplicationContext<Application>().getSystemService(WifiManager::class.java)
        wifi.isWifiEnabled = true
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { ipAddress = 10 or (10 shl 8) or (100 shl 16) or (100 shl 24) })
    }

    fun destination(scenario: ActivityScenario<MainActivity>): Int? {
        var id: Int? = null
        scenario.onActivity { id = it.findNavController(R.id.nav_host_fragment).currentDestination?.id }
        return id
    }

    /** runs what is due on the main looper, after moving its clock on by ms */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** idles in steps until done, for up to ms of real time (work on other threads goes on) */
    fun waitUntil(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
            idle(100)
        }
    }

    /** taps the view that shows text, as a user would: the nearest clickable view around it */
    fun click(scenario: ActivityScenario<MainActivity>, text: String) {
        scenario.onActivity {
            var v = find(it.window.decorView, text) ?: throw AssertionError("no \"$text\" shown")
            while (!v.hasOnClickListeners()) v = v.parent as View
            v.performClick()
        }
        idle()
    }

    /** opens a zip of these entries in the app, as another app would (ACTION_VIEW, application/zip) */
    fun openZip(scenario: ActivityScenario<MainActivity>, entries: Map<String, ByteArray>) {
        val zip = File(Common.getFilePath("/zipwork/"), "update.zip")
        ZipOutputStream(zip.outputStream()).use { out ->
            entries.forEach { (name, bytes) ->
                out.putNextEntry(ZipEntry(name))
                out.write(bytes)
                out.closeEntry()
            }
        }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(zip), "application/zip")
        scenario.onActivity {
            MainActivity::class.java.getDeclaredMethod("onNewIntent", Intent::class.java)
                .apply { isAccessible = true }.invoke(it, intent)
        }
        idle()
    }

    /** whether a view showing text is on the screen */
    fun shown(scenario: ActivityScenario<MainActivity>, text: String): Boolean {
        var found = false
        scenario.onActivity { found = find(it.window.decorView, text) != null }
        return found
    }

    fun find(v: View, text: String): View? = if (v is TextView && v.isShown && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }
}
