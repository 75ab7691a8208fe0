package com.miderex.hwlink2

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.github.mikephil.charting.charts.LineChart
import com.miderex.hwlibrary.Core
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import com.miderex.hwlibrary.core.A1
import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlink2.utils.FaultHistoryUtils
import com.miderex.hwlink2.utils.FaultUtils
import com.miderex.hwlink2.viewmodel.MyViewModel
import device.EscDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode
import java.net.InetAddress

/** steps of the fault and firmware tests */
object FaultSteps {
    /** gives the phone a Wi-Fi address in the module's subnet, taps Connect on Home and waits for the ESC's info */
    fun connectOverWifi(scenario: ActivityScenario<MainActivity>) {
        AppDriver.joinModuleWifi()
        scenario.onActivity { it.findViewById<View>(R.id.btnConnect).performClick() }
        AppDriver.waitUntil { MyViewModel.instance.escInfo.replayCache.firstOrNull()?.model?.isNotEmpty() == true }
    }

    fun navigate(scenario: ActivityScenario<MainActivity>, action: Int) {
        scenario.onActivity { it.navController.navigate(action) }
        AppDriver.idle(500)
    }

    fun shown(scenario: ActivityScenario<MainActivity>, id: Int): String {
        var text = ""
        scenario.onActivity { a -> a.findViewById<TextView>(id)?.takeIf { it.isShown }?.let { text = it.text.toString() } }
        return text
    }
}

/**
 * Fault records from the fault screen (reached through Home's nav action: Home leaves the fault
 * entry out of its choice) against the controller's fault memory in the device stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class FaultsTest {
    @Test
    fun readsChartsClearsAndKeepsHistory() {
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0").start()
        device.faults.fault(FaultUtils.FAULT_VOLTAGE_OVER, 90) { s, i -> 500 + s * 10 + i }
        device.faults.fault(FaultUtils.FAULT_VOLTAGE_OVER, 30) { s, i -> 600 - s - i }
        try {
            val scenario = AppDriver.startToHome()
            FaultSteps.connectOverWifi(scenario)
            FaultSteps.navigate(scenario, R.id.action_HomeFragment_to_FaultFragment)
            val ctx = ApplicationProvider.getApplicationContext<Application>()
            val name = FaultUtils.getFaultName(ctx, FaultUtils.FAULT_VOLTAGE_OVER)
            var list: View? = null
            AppDriver.waitUntil {
                scenario.onActivity { list = AppDriver.find(it.window.decorView, name) }
                list != null && FaultSteps.shown(scenario, R.id.tvPowerCount) == "128"
            }
            // one fault code seen twice, under its category header
            assertEquals("1", FaultSteps.shown(scenario, R.id.tvFaultTotal))
            AppDriver.waitUntil { FaultHistoryUtils.getFaultRecordFiles().size == 1 }

            // the samples of the first trigger group, one line per masked item
            AppDriver.click(scenario, ctx.getString(R.string.fault_data))
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_record_fault }
            var samples = 0
            AppDriver.waitUntil {
                scenario.onActivity { samples = it.findViewById<LineChart>(R.id.chart1).data?.dataSets?.firstOrNull()?.entryCount ?: 0 }
                samples == device.faults.samplesPerGroup
            }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_fault }

            AppDriver.click(scenario, ctx.getString(R.string.clear_data))
            AppDriver.click(scenario, ctx.getString(R.string.clear_all))
            AppDriver.waitUntil { FaultSteps.shown(scenario, R.id.tvFaultTotal) == "0" && FaultHistoryUtils.getFaultRecordFiles().size == 2 }
            assertEquals(0, device.faults.records.size)

            // the saved reads, listed from Home's nav action
            FaultSteps.navigate(scenario, R.id.action_FaultFragment_to_HomeFragment)
            FaultSteps.navigate(scenario, R.id.action_HomeFragment_to_FaultHistoryListFragment)
            var items = 0
            scenario.onActivity { items = it.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount }
            assertEquals(2, items)
        } finally {
            device.stop()
        }
    }

    /** a controller that refuses the fault reads keeps none; one that doesn't answer the sample read */
    @Test
    fun tellsWhenTheReadsAreRefusedOrUnanswered() {
        val host = "127.0.0.133"
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(host)).start()
        try {
            val scenario = startHome()
            System.setProperty("hwlink.module.host", host)
            FaultSteps.connectOverWifi(scenario)
            val ctx = ApplicationProvider.getApplicationContext<Application>()
            fun told(res: Int, ms: Long = 10_000) = AppDriver.waitUntil(ms) { AppDriver.shown(scenario, ctx.getString(res)) }
            // Core, one for the run, keeps the fault data another test read and would show it unread
            Core.instance.faultRecords.clear()
            Core.instance.faultRecordSet = FaultRecordSet()
            Core.instance.faultTriggerManageData = FaultTriggerManageData()
            device.refused[Constant.FUNC_READ_FAULT] = A1
            FaultSteps.navigate(scenario, R.id.action_HomeFragment_to_FaultFragment)
            told(R.string.fault_not_support)
            // (its OK goes back the same way, in each MainActivity earlier tests left open: not tapped here)
            FaultSteps.navigate(scenario, R.id.action_FaultFragment_to_HomeFragment)
            // a fault read holds the next one off for a second after it is sent
            AppDriver.waitUntil { !Core.instance.isStartCommand }

            device.refused.clear()
            device.silent += Constant.FUNC_READ_FAULT_MANAGE
            FaultSteps.navigate(scenario, R.id.action_HomeFragment_to_FaultFragment)
            told(R.string.fault_manage_data_failed, 15_000)
        } finally {
            device.stop()
        }
    }
}
