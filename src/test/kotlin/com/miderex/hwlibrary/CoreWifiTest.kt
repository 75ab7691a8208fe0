package com.miderex.hwlibrary

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.Utils
import com.miderex.hwlibrary.bean.EscInfo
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
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Core over the Wi-Fi client against the device stand-in on 127.0.0.62:6600/6601 (on HBUS: 127.0.0.63),
 * loopback addresses of this test's own, apart from other runs on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreWifiTest {
    private lateinit var bus: FlowBusViewModel
    private val events = LinkedBlockingQueue<ActivityEvent>()

    private fun send(name: String, obj: Any?) = bus.busEvent(GlobalEvent::class.java.name, GlobalEvent(name, obj), 0L)

    /** the next ActivityEvent called name, skipping others, within 10 s */
    private fun await(name: String): ActivityEvent {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val event = events.poll(20, TimeUnit.MILLISECONDS) ?: continue
            if (event.name == name) return event
        }
        throw AssertionError("no $name")
    }

    @Test
    fun connectReadsInfoAndDisconnects() {
        val host = "127.0.0.62"
        val hbusHost = "127.0.0.63"
        System.setProperty("hwlink.module.host", host)
        Utils.init(ApplicationProvider.getApplicationContext<Application>())
        FlowBusInitApplication.initializer(ApplicationProvider.getApplicationContext())
        bus = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        scope.launch { bus.collectWithoutLifecycle<ActivityEvent>(ActivityEvent::class.java.name, false) { events += it } }
        Core.instance.init(ApplicationProvider.getApplicationContext(), Constant.BLE_TYPE_N, scope)
        shadowOf(Looper.getMainLooper()).idle()

        // nothing listening yet
        send("TagWifiConnect", false)
        await("TagConnectFailed")

        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(host)).start()
        val hbusDevice = EscDevice("HBUS_ESC", "HW60_V2", "V2.1", host = InetAddress.getByName(hbusHost), hbusId = 1)
        try {
            send("TagWifiConnect", false)
            assertNotNull(await("TagConnected").obj)
            val info = await("TagActivityGetEscInfo").obj as EscInfo
            assertEquals(listOf("CAR_ESC", "HW400_V1", "V1.0"), listOf(info.model, info.hardware, info.firmware))
            send("TagDisconnect", true)
            await("TagDisconnected")

            // an ESC on HBUS: its first frame turns Core to HBUS, which reads the info there
            hbusDevice.start()
            System.setProperty("hwlink.module.host", hbusHost)
            send("TagWifiConnect", false)
            await("TagConnected")
            val hbusInfo = await("TagActivityGetEscInfo").obj as EscInfo
            assertEquals(listOf("HBUS_ESC", "HW60_V2", "V2.1"), listOf(hbusInfo.model, hbusInfo.hardware, hbusInfo.firmware))
        } finally {
            device.stop()
            hbusDevice.stop()
            scope.cancel()
        }
    }
}
