package com.miderex.hwlink2

import android.view.View
import androidx.test.core.app.ActivityScenario
import com.miderex.hwlink2.viewmodel.MyViewModel

/**
 * Test helpers of the monitor, history and peak-record tests: connect from Home over Wi-Fi, tap a
 * view by its id.
 */
object MonitorDriver {
    /** starts the device stand-in */
    fun startDevice(): device.EscDevice = device.EscDevice("CAR_ESC", "HW400_V1", "V1.0").start()

    /** puts the phone on the module's Wi-Fi (the phone's own address 10.10.100.100) and taps Connect on Home */
    fun connectWifi(scenario: ActivityScenario<MainActivity>) {
        AppDriver.joinModuleWifi()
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
