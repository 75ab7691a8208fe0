package com.miderex.hwlink2.ui

import com.bin.david.form.core.SmartTable
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlink2.AppDriver
import com.miderex.hwlink2.viewmodel.MyViewModel
import com.miderex.hwlink2.MonitorDriver
import com.miderex.hwlink2.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/**
 * Job 9: connecting reads the controller's peak values into the car records; after disconnecting, Home -> Data and
 * records -> Peak records -> Car shows them, menu Clear -> Yes empties the table and the database.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class RecordCarFragmentTest {
    @Test
    fun peakRecordsShowAndClear() {
        val device = MonitorDriver.startDevice()
        try {
            val scenario = AppDriver.startToHome()
            MonitorDriver.connectWifi(scenario)
            // Waiting for a stored car record before disconnecting makes sure the peak values were
            // read while connected.
            AppDriver.waitUntil { RecordDatabase.instance.recordDao().findAllCar().isNotEmpty() }
            // disconnect as Home's connect button does when connected; the list is read again then
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                .busEvent(GlobalEvent::class.java.name, GlobalEvent("TagDisconnect", true), 0L)
            // The record screen is opened only after the view model reports the disconnect.
            AppDriver.waitUntil { MyViewModel.instance.isConnected.replayCache.firstOrNull() == false }
            AppDriver.click(scenario, "Data and records")
            AppDriver.click(scenario, "Peak records")
            AppDriver.click(scenario, "Car")
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_record_car }
            // Reads the SmartTable's current rows on the main thread; a table with no data yet
            // counts as empty.
            fun rows(): List<RecordCar> {
                var rows: List<RecordCar> = emptyList()
                scenario.onActivity { rows = it.findViewById<SmartTable<RecordCar>>(R.id.mTable).tableData?.data ?: emptyList() }
                return rows
            }
            AppDriver.waitUntil { rows().size == 1 }
            assertEquals("V1.0", rows()[0].firmware)

            scenario.onActivity { shadowOf(it).clickMenuItem(R.id.action_clear) }
            // Lets the confirmation dialog show before Yes is clicked.
            AppDriver.idle()
            AppDriver.click(scenario, "Yes")
            AppDriver.waitUntil { rows().isEmpty() }
            // Besides the table, the database itself must be empty.
            assertEquals(0, RecordDatabase.instance.recordDao().findAllCar().size)
        } finally {
            device.stop()
        }
    }
}
