package com.miderex.hwlibrary

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.bean.PercentInfo
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.FlowBusInitApplication
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Constant
import device.EscDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The record session's rules against the device stand-in: a directory longer than a page, a record
 * the device doesn't keep, a record read in packages (and not again once whole on the phone), clearing all,
 * clearing an empty directory, a record without samples or not of whole samples.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreHistoryTest {
    private lateinit var bus: FlowBusViewModel
    private val events = LinkedBlockingQueue<ActivityEvent>()

    private fun send(name: String, obj: Any? = null) = bus.busEvent(GlobalEvent::class.java.name, GlobalEvent(name, obj), 0L)

    /** the events up to the next one called name, within 10 s */
    private fun await(name: String): List<ActivityEvent> {
        val seen = mutableListOf<ActivityEvent>()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val event = events.poll(20, TimeUnit.MILLISECONDS) ?: continue
            seen += event
            if (event.name == name) return seen
        }
        throw AssertionError("no $name")
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun listsPagesTakesPackagesFailsUnknownAndClears() {
        val host = "127.0.0.51"
        System.setProperty("hwlink.module.host", host)
        Utils.init(ApplicationProvider.getApplicationContext<Application>())
        FlowBusInitApplication.initializer(ApplicationProvider.getApplicationContext())
        bus = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope.launch { bus.collectWithoutLifecycle<ActivityEvent>(ActivityEvent::class.java.name, false) { events += it } }
        Core.instance.init(ApplicationProvider.getApplicationContext(), Constant.BLE_TYPE_N, scope)
        shadowOf(Looper.getMainLooper()).idle()
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(host)).start()
        try {
            // 7 records of 40 samples (2080 bytes): more than one directory page (6 entries)
            repeat(7) { device.records.record(40) }
            send("TagWifiConnect", false)
            await("TagActivityGetEscInfo")

            send("TagServiceEscHistoryStart")
            val list = await("TagActivityGetRecordList").last().obj as List<RecordFile>
            assertEquals((7 downTo 1).map { "$it" }, list.map { it.recordId })
            assertTrue(list.all { it.fileSize == 2L && it.bleName == "CAR_ESC" })

            // one the device doesn't keep
            send("TagServiceEscHistoryFile", RecordFile("CAR_ESC", "CAR_ESC", "99", "", 2))
            await("TagActivityTakeRecordFailed")

            // one read in packages of 256 bytes: 9, the last one short, then parsed
            send("TagServiceEscHistoryFile", list.first { it.recordId == "3" })
            val seen = await("TagActivityMonitorList")
            val percents = seen.filter { it.name == "TagActivityLoadPercent" }.map { it.obj as PercentInfo }
            assertEquals((1..9).toList(), percents.map { it.now })
            assertEquals(100f, percents.last().percent)
            assertEquals(40, (seen.last().obj as List<Monitor>).size)
            // kept whole on the phone now: parsed without reading it again
            send("TagServiceEscHistoryFile", list.first { it.recordId == "3" })
            val again = await("TagActivityMonitorList")
            assertTrue(again.none { it.name == "TagActivityLoadPercent" })
            assertEquals(40, (again.last().obj as List<Monitor>).size)

            send("TagServiceEscHistoryClear")
            await("TagActivityClearSuccess")
            assertTrue(device.records.files.isEmpty())
            // listed again, the directory is empty: clearing it succeeds and leaves Core free for the reads below
            send("TagServiceEscHistoryStart")
            assertEquals(0, (await("TagActivityGetRecordList").last().obj as List<*>).size)
            send("TagServiceEscHistoryClear")
            await("TagActivityClearSuccess")

            // a record without samples, then one not of whole samples
            val empty = RecordFile("CAR_ESC", "CAR_ESC", "${device.records.record(0)}", "", 0)
            send("TagServiceEscHistoryFile", empty)
            await("TagActivityParsingEmpty")
            device.records.files[empty.recordId.toInt()] = ByteArray(30)
            send("TagServiceEscHistoryFile", empty)
            await("TagActivityParsingError")
        } finally {
            device.stop()
            scope.cancel()
        }
    }
}
