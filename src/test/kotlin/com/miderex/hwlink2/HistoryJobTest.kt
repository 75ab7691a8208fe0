package com.miderex.hwlink2

import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import com.miderex.hwlibrary.Core
import com.miderex.hwlibrary.core.C1
import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.viewmodel.MyViewModel
import device.EscDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.io.File
import java.net.InetAddress

/**
 * Job 8, the controller's data history: the record files the ESC keeps, listed, one opened (read
 * package by package into /Record/, parsed, charted), one deleted on the device; leaving the history
 * area closes the record session. Over Wi-Fi Real's History button opens the local files (the
 * device/controller choice is offered over BLE), so the test takes the way the choice's "ESC" entry
 * goes: isChartBack false, then Real's action to the ESC history (the record session runs over the
 * Wi-Fi link too: the module hands the frames to the ESC).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class HistoryJobTest {
    /** Home, connected over Wi-Fi to the stand-in on host, then Real-time data */
    private fun connectToReal(host: String): ActivityScenario<MainActivity> {
        val scenario = startHome()
        System.setProperty("hwlink.module.host", host)
        AppDriver.joinModuleWifi()
        MonitorDriver.clickId(scenario, R.id.btnConnect)
        AppDriver.waitUntil { MyViewModel.instance.escInfo.replayCache.firstOrNull()?.model == "CAR_ESC" }
        AppDriver.click(scenario, "Data and records")
        AppDriver.click(scenario, "Real-time data")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_real }
        return scenario
    }

    /** from Real to the ESC history, as the choice's "ESC" entry goes */
    private fun openEscHistory(scenario: ActivityScenario<MainActivity>) = scenario.onActivity {
        MyViewModel.instance.isChartBack.tryEmit(false)
        it.findNavController(R.id.nav_host_fragment).navigate(R.id.action_RealFragment_to_ESCHistoryFragment)
    }

    @Test
    fun listsOpensChartsAndDeletesControllerRecords() {
        val host = "127.0.0.51"
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(host)).start()
        try {
            // 60 and 120 samples of 52 bytes: 3 Kb and 6 Kb
            device.records.record(60)
            device.records.record(120)
            val scenario = connectToReal(host)
            openEscHistory(scenario)
            AppDriver.waitUntil { AppDriver.shown(scenario, "Record2--6Kb") && AppDriver.shown(scenario, "Record1--3Kb") }

            // open one: read from the device, kept as a local record file, charted
            AppDriver.click(scenario, "Record1--3Kb")
            AppDriver.click(scenario, "View")
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_chart }
            assertEquals(60, MyViewModel.instance.monitorList.replayCache.first()!!.size)
            assertArrayEquals(device.records.files[1], File(Common.getFilePath("/Record/", "CAR_ESC-1.dat")).readBytes())

            // back on the list (kept, the session still open), delete the other one on the device
            scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigateUp() }
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_esc_history && AppDriver.shown(scenario, "Record2--6Kb") }
            assertTrue(Core.instance.isRecordSessionOpen)
            AppDriver.click(scenario, "Record2--6Kb")
            AppDriver.click(scenario, "Delete")
            MonitorDriver.clickLast(scenario, "Yes")
            AppDriver.waitUntil { !AppDriver.shown(scenario, "Record2--6Kb") && AppDriver.shown(scenario, "Record1--3Kb") }
            assertEquals(setOf(1), device.records.files.keys)

            // leaving the history area closes the record session
            scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigateUp() }
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_real }
            AppDriver.waitUntil { !Core.instance.isRecordSessionOpen }
            assertFalse(Core.instance.isLoadFile)
        } finally {
            device.stop()
        }
    }

    /** a record the device doesn't send (unanswered), then its list refused by its storage (error 0xC1) */
    @Test
    fun tellsWhenARecordOrTheListCannotBeRead() {
        val host = "127.0.0.132"
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(host)).start()
        try {
            device.records.record(60)
            val scenario = connectToReal(host)
            openEscHistory(scenario)
            AppDriver.waitUntil { AppDriver.shown(scenario, "Record1--3Kb") }
            // the device stops answering (its heartbeat too, whose late answer would stand for the record's)
            device.silent += listOf(Constant.FUNC_READ, Constant.FUNC_READ_WRITE)
            AppDriver.click(scenario, "Record1--3Kb")
            AppDriver.click(scenario, "View")
            AppDriver.waitUntil(15_000) { AppDriver.shown(scenario, "Could not load the record") }
            MonitorDriver.clickLast(scenario, "OK")

            device.silent.clear()
            device.refused[Constant.FUNC_READ_WRITE] = C1
            scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigateUp() }
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_real }
            openEscHistory(scenario)
            AppDriver.waitUntil { AppDriver.shown(scenario, "Could not read the record list") }
        } finally {
            device.stop()
        }
    }
}
