package com.miderex.hwlink2

import android.view.View
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlink2.viewmodel.MyViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * The BLE module's data history over the module stand-in (Real's History > Data history): the record
 * files the module keeps, listed, one read into /Record/ and charted.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class BleHistoryTest : BleScreens() {
    @Test
    fun listsAndChartsTheModuleRecords() {
        module.registers.records.record(60)
        connect()
        AppDriver.click(scenario, "Data and records")
        AppDriver.click(scenario, "Real-time data")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_real }
        scenario.onActivity { it.findViewById<View>(R.id.btnHistory).performClick() }
        AppDriver.click(scenario, "Data history")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_history && shown("Record1--3Kb") }
        AppDriver.click(scenario, "Record1--3Kb")
        AppDriver.click(scenario, "View")
        AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_chart }
        assertEquals(60, MyViewModel.instance.monitorList.replayCache.first()!!.size)
        // read from the module, kept as a local record file under the module's name (not the ESC's record 1)
        assertArrayEquals(module.registers.records.files[1], File(Common.getFilePath("/Record/", "${module.name}-1.dat")).readBytes())
    }
}
