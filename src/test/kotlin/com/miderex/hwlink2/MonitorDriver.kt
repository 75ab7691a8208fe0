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

    private fun collect(v: View, id: Int, out: MutableList<View>) {
        if (v.id == id) out += v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), id, out)
    }
}
