package com.miderex.hwlink2

import android.app.Application
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlink2.viewmodel.MyViewModel
import org.robolectric.Shadows.shadowOf

/**
 * Test helpers of the monitor, history and peak-record tests: connect from Home over Wi-Fi, tap a
 * view by its id.
 */
object MonitorDriver {
    /** starts the device stand-in, waiting (up to 3 min) while another run on this machine holds its ports */
    fun startDevice(): device.EscDevice {
        val end = System.currentTimeMillis() + 180_000
        while (true) {
            val device = device.EscDevice("CAR_ESC", "HW400_V1", "V1.0")
            try {
                return device.start()
            } catch (e: java.net.BindException) {
                device.stop()
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    /** puts the phone on the module's Wi-Fi (the phone's own address 10.10.100.100) and taps Connect on Home */
    fun connectWifi(scenario: ActivityScenario<MainActivity>) {
        val wifi = ApplicationProvider.getApplicationContext<Application>().getSystemService(WifiManager::class.java)
        wifi.isWifiEnabled = true
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { ipAddress = 10 or (10 shl 8) or (100 shl 16) or (100 shl 24) })
        clickId(scenario, R.id.btnConnect)
        AppDriver.waitUntil { MyViewModel.instance.isConnected.replayCache.firstOrNull() == true }
    }

    /** taps the shown view with id (the last one, the topmost dialog's) */
    fun clickId(scenario: ActivityScenario<MainActivity>, id: Int) {
        scenario.onActivity { a ->
            val views = ArrayList<View>()
            collect(a.window.decorView, id, views)
            (views.lastOrNull { it.isShown } ?: throw AssertionError("no view ${a.resources.getResourceEntryName(id)} shown")).performClick()
        }
        AppDriver.idle()
    }

    /** taps the last shown view with text (the topmost dialog's), as a user would: the nearest clickable view around it */
    fun clickLast(scenario: ActivityScenario<MainActivity>, text: String) {
        scenario.onActivity { a ->
            val views = ArrayList<View>()
            collectText(a.window.decorView, text, views)
            var v = views.lastOrNull() ?: throw AssertionError("no \"$text\" shown")
            while (!v.hasOnClickListeners()) v = v.parent as View
            v.performClick()
        }
        AppDriver.idle()
    }

    private fun collectText(v: View, text: String, out: MutableList<View>) {
        if (v is android.widget.TextView && v.isShown && v.text.toString() == text) out += v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collectText(v.getChildAt(i), text, out)
    }

    private fun collect(v: View, id: Int, out: MutableList<View>) {
        if (v.id == id) out += v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), id, out)
    }
}
