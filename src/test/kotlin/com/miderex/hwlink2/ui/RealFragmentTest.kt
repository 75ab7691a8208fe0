package com.miderex.hwlink2.ui

import android.widget.TextView
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.AppDriver
import com.miderex.hwlink2.MonitorDriver
import com.miderex.hwlink2.R
import com.miderex.hwlink2.root
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.viewmodel.MyViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * Job 7: Home -> Data and records -> Real-time data shows the stand-in's telemetry as it changes,
 * Save CSV writes the frames on screen to /Record/<name>.csv.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RealFragmentTest {
    @Test
    fun monitorShowsTelemetryAndSavesCsv() {
        val device = MonitorDriver.startDevice()
        try {
            val scenario = AppDriver.startToHome()
            MonitorDriver.connectWifi(scenario)
            AppDriver.click(scenario, "Data and records")
            AppDriver.click(scenario, "Real-time data")
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_real }
            // Reads the rpm tile's text on the main thread; the local var carries it out of the
            // onActivity lambda.
            fun rpm(): String {
                var text = ""
                scenario.onActivity { text = it.findViewById<android.view.View>(R.id.rtv2).findViewById<TextView>(R.id.itemValue).text.toString() }
                return text
            }
            // Waits first for a real reading, since the tile is empty or "--" before frames
            // arrive; a later change then shows the value keeps updating.
            AppDriver.waitUntil { rpm().isNotEmpty() && rpm() != "--" }
            val first = rpm()
            AppDriver.waitUntil { rpm() != first }
            // the monitor frames' type, as Core tells it
            assertEquals(0, MyViewModel.instance.monitorType.replayCache.firstOrNull())
            // the car frames' six tiles are named, the other four gone
            assertNotNull(AppDriver.find(scenario.root(), "Motor temp."))
            scenario.onActivity { assertFalse(it.findViewById<android.view.View>(R.id.rtv7).isShown) }

            // speed settings with version-1 frames: OK stores the poles the dialog shows (4)
            MonitorDriver.clickId(scenario, R.id.btnSetting)
            MonitorDriver.clickLast(scenario, "OK")
            // The pole count is stored asynchronously, so the test polls the stored flow until it
            // reads 4.
            AppDriver.waitUntil { runBlocking { Common.readDataInt(RealFragment.POLE_CODE).first() } == 4 }

            AppDriver.click(scenario, "Save CSV")
            MonitorDriver.clickId(scenario, R.id.BtnAdd)
            scenario.onActivity { DialogUtils.et!!.setText("live") }
            MonitorDriver.clickLast(scenario, "OK")
            val csv = File(Common.getFilePath("/Record/", "live.csv"))
            // More than two lines means the header plus at least two data rows, so the check below
            // has rows to compare.
            AppDriver.waitUntil { csv.exists() && csv.readLines().size > 2 }
            val lines = csv.readLines()
            assertEquals(10, lines[0].split(",").size)
            assertEquals("Voltage (0.1 V)", lines[0].split(",")[2])
            // The rows must differ in their first column, so more than one frame was written.
            assertTrue(lines.drop(1).map { it.split(",")[0] }.distinct().size > 1)
        } finally {
            device.stop()
        }
    }
}
