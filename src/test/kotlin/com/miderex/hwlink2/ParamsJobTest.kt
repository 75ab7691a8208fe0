package com.miderex.hwlink2

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.miderex.hwlibrary.core.A1
import com.miderex.hwlibrary.core.A3
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlibrary.impl.VERSION
import com.miderex.hwlink2.adapter.ExportAdapter
import com.miderex.hwlink2.adapter.ExportItem
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.viewmodel.MyViewModel
import com.miderex.hwlink2.widget.CurveView128
import device.EscDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import java.io.File
import java.net.InetAddress

/**
 * The parameters job from the screens: connect over Wi-Fi from Home, read the parameters on the
 * Params screen, edit one, save it to the device, factory reset, switch and rename a profile.
 * The device stand-in listens on its own loopback address, apart from other runs on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ParamsJobTest {
    private val base = Constant.ADDR_ESC_M_PARAMS_S

    private fun params(): VERSION? = MyViewModel.instance.escParams.replayCache.firstOrNull()

    private fun now(name: String) = params()?.items?.firstOrNull { it.name == name }?.now

    /** Home on a phone in the module's Wi-Fi, connected to the stand-in, then the Params screen with its list read */
    private fun connectToParams(device: EscDevice, host: String): ActivityScenario<MainActivity> {
        val scenario = startHome()
        System.setProperty("hwlink.module.host", host)
        AppDriver.joinModuleWifi()
        scenario.onActivity { it.findViewById<android.view.View>(R.id.btnConnect).performClick() }
        AppDriver.waitUntil { MyViewModel.instance.isConnected.replayCache.firstOrNull() == true }
        AppDriver.waitUntil { MyViewModel.instance.escInfo.replayCache.firstOrNull()?.model == "CAR_ESC" }
        AppDriver.click(scenario, "Parameters")
        AppDriver.waitUntil { params()?.items?.size == 23 && AppDriver.shown(scenario, "Running Mode") }
        return scenario
    }

    @Test
    fun readsEditsSavesResetsAndSwitchesProfiles() {
        val host = "127.0.0.45"
        var opened: ActivityScenario<MainActivity>? = null
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.1", host = InetAddress.getByName(host)).start()
        try {
            val scenario = connectToParams(device, host).also { opened = it }
            // the values come from the device's block
            assertEquals(1, now("Running Mode"))
            assertEquals(30, now("Max Current"))
            // the group rows are headers, not parameter rows
            assertEquals(R.id.section_name, AppDriver.find(scenario.root(), "Basic")?.id)

            // a choice: Running Mode to its third option (value 3), then saved to the device
            AppDriver.click(scenario, "Running Mode")
            AppDriver.click(scenario, "Forward/Reverse")
            AppDriver.waitUntil { now("Running Mode") == 3 }
            assertEquals(1, device.read(base, 1)[0].toInt())
            AppDriver.click(scenario, "Save")
            AppDriver.click(scenario, "Yes")
            AppDriver.waitUntil { device.read(base, 1)[0].toInt() == 3 }

            // factory reset: the device's block and then the list go back (the save result closes itself)
            repeat(10) { Thread.sleep(20); AppDriver.idle(200) }
            AppDriver.click(scenario, "Factory reset")
            AppDriver.click(scenario, "Yes")
            AppDriver.waitUntil { device.read(base, 1)[0].toInt() == 1 && now("Running Mode") == 1 }

            // switch to the second profile: the device keeps it (byte 19 of the block)
            scenario.onActivity { it.findViewById<android.widget.Spinner>(R.id.spProfile).setSelection(1) }
            AppDriver.waitUntil { device.read(base + 9, 1)[1].toInt() == 1 && params()?.site?.index == 1 }

            // rename it: the name goes to its 16 bytes of the block (a paste holding a bad character is dropped)
            AppDriver.click(scenario, "Rename")
            scenario.onActivity { it.window.decorView.findViewById<EditText>(R.id.editText).apply { setText("Race"); append("\$") } }
            AppDriver.click(scenario, "OK")
            AppDriver.waitUntil { String(device.read(base + (24 + 16) / 2, 2), Charsets.US_ASCII) == "Race" }
            AppDriver.waitUntil { params()?.site?.value == listOf("Profile 1", "Race", "Profile 3") }

            // the timing curve's editor opens on the device's curve (its axis Boost Start..End RPM): OK keeps it
            val row = params()!!.items.indexOfFirst { it.name == "Timing Curve" }
            val curve = params()!!.items[row].item128b
            scenario.onActivity { it.findViewById<RecyclerView>(R.id.rvParams).scrollToPosition(row) }
            AppDriver.click(scenario, "Timing Curve")
            AppDriver.click(scenario, "Custom")
            AppDriver.waitUntil {
                var ok: View? = null
                scenario.onActivity { a -> ok = a.supportFragmentManager.fragments.filterIsInstance<CurveView128>().firstOrNull()?.view?.findViewById(R.id.btnOk) }
                ok?.performClick() != null
            }
            AppDriver.waitUntil { now("Timing Curve") == 1 }
            assertArrayEquals(curve, params()!!.items.first { it.name == "Timing Curve" }.item128b)

            // the editor open when the screen is made anew (as on a rotation): it closes, the list stays
            AppDriver.click(scenario, "Timing Curve")
            MonitorDriver.clickLast(scenario, "Custom")
            fun editors(): Int {
                var n = 0
                scenario.onActivity { a -> n = a.supportFragmentManager.fragments.filterIsInstance<CurveView128>().size }
                return n
            }
            AppDriver.waitUntil { editors() == 1 }
            scenario.recreate()
            AppDriver.waitUntil { editors() == 0 && AppDriver.shown(scenario, "Running Mode") }
        } finally {
            opened?.close()
            device.stop()
        }
    }

    /** the failures told on the screen: save and profile switch refused, factory reset refused, a read unanswered */
    @Test
    fun tellsWhenTheDeviceRefusesOrDoesNotAnswer() {
        val host = "127.0.0.131"
        var opened: ActivityScenario<MainActivity>? = null
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(host)).start()
        try {
            val scenario = connectToParams(device, host).also { opened = it }
            fun told(text: String, ms: Long = 10_000) = AppDriver.waitUntil(ms) { AppDriver.shown(scenario, text) }
            fun profile(index: Int) = scenario.onActivity { it.findViewById<android.widget.Spinner>(R.id.spProfile).setSelection(index) }
            device.refused[Constant.FUNC_READ_WRITE] = A1
            AppDriver.click(scenario, "Save")
            AppDriver.click(scenario, "Yes")
            told("Saving failed")
            profile(1)
            told("Loading failed")
            MonitorDriver.clickLast(scenario, "OK")

            device.refused.clear()
            device.refused[Constant.FUNC_WRITE_S] = A3
            AppDriver.click(scenario, "Factory reset")
            AppDriver.click(scenario, "Yes")
            told("Factory reset failed")
            MonitorDriver.clickLast(scenario, "OK")

            // the profile is switched, its block not read
            device.refused.clear()
            device.silent += Constant.FUNC_READ
            profile(2)
            told("Could not read the ESC parameters", 15_000)
            assertEquals(2, device.read(base + 9, 1)[1].toInt())
        } finally {
            opened?.close()
            device.stop()
        }
    }

    @Test
    fun exportsAndImportsTheParametersAndExportsThePicture() {
        val host = "127.0.0.46"
        var opened: ActivityScenario<MainActivity>? = null
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0", host = InetAddress.getByName(host)).start()
        try {
            val scenario = connectToParams(device, host).also { opened = it }
            // the file dialog hands the chosen name on as TagActivityExportFile / TagActivityImportFile
            val bus = ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            bus.busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityExportFile", "set1"), 0L)
            val file = File(Common.getFilePath("/Params/", "set1.txt"))
            AppDriver.waitUntil { file.exists() && file.readText().contains("[CAR_ESC HW400_V1 V1.0]") }
            assertTrue(file.readText().contains("Forward with Brake (+)"))
            repeat(5) { Thread.sleep(20); AppDriver.idle(200) }

            AppDriver.click(scenario, "Running Mode")
            AppDriver.click(scenario, "Forward/Reverse")
            AppDriver.waitUntil { now("Running Mode") == 3 }
            bus.busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityImportFile", "set1"), 0L)
            AppDriver.waitUntil { AppDriver.shown(scenario, "OK") }
            AppDriver.click(scenario, "OK")
            AppDriver.waitUntil { now("Running Mode") == 1 }
            assertEquals(30, now("Max Current"))
            repeat(5) { Thread.sleep(20); AppDriver.idle(200) }

            // the parameter sheet as a picture: named (a paste holding a bad character is dropped), then drawn on the export screen and saved
            Robolectric.setupContentProvider(PictureStore::class.java, MediaStore.AUTHORITY)
            AppDriver.click(scenario, "Export")
            AppDriver.click(scenario, "Picture")
            scenario.onActivity { it.window.decorView.findViewById<EditText>(R.id.editText).apply { setText("sheet"); append("-7~X") } }
            AppDriver.click(scenario, "OK")
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_export }
            // the form keeps a pick with its own row (Track), and a row bound anew to another item
            // (Driver after Battery) leaves what was typed for the item it showed before
            val form = ArrayList<ExportItem>()
            scenario.onActivity {
                val rows = it.findViewById<RecyclerView>(R.id.rvDetail)
                val adapter = rows.adapter as ExportAdapter
                form.addAll(adapter.data)
                rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_spinner_2).performClick()
                val holder = adapter.onCreateViewHolder(rows, 0)
                adapter.onBindViewHolder(holder, 5)
                holder.getView<EditText>(R.id.item_edit_1).setText("LiPo 2S")
                adapter.onBindViewHolder(holder, 0)
                holder.getView<EditText>(R.id.item_edit_1).setText("Ann")
            }
            AppDriver.waitUntil { AppDriver.shown(scenario, "Outdoor") }
            AppDriver.click(scenario, "Outdoor")
            assertEquals(listOf("Track", "Outdoor", "Battery", "LiPo 2S"), listOf(form[1].itemName2, form[1].itemValue2, form[5].itemName1, form[5].itemValue1))
            assertEquals("Ann", form[0].itemValue1)
            scenario.onActivity { it.findViewById<android.view.View>(R.id.btnExport).performClick() }
            AppDriver.waitUntil { AppDriver.shown(scenario, "Export done") || AppDriver.shown(scenario, "Export failed") }
            assertEquals(null, AppDriver.find(scenario.root(), "Export failed"))
            val jpeg = PictureStore.saved.getValue("sheet.jpg").readBytes()
            assertEquals(listOf(0xFF, 0xD8), jpeg.take(2).map { it.toInt() and 0xff })

            // the file dialog renames set1 to its own name: it is asked to overwrite itself, and stays
            scenario.onActivity { DialogUtils.showFile(it, R.string.action_import, true) }
            AppDriver.click(scenario, "set1")
            scenario.onActivity {
                it.findViewById<View>(R.id.btnRename).performClick()
                var dialog: View = it.findViewById<EditText>(R.id.editText).apply { setText("set1") }
                while (AppDriver.find(dialog, "OK") == null) dialog = dialog.parent as View
                AppDriver.find(dialog, "OK")!!.performClick()
            }
            AppDriver.click(scenario, "Yes")
            AppDriver.waitUntil { AppDriver.shown(scenario, "Renamed") }
            assertTrue(file.readText().contains("[CAR_ESC HW400_V1 V1.0]"))
        } finally {
            opened?.close()
            device.stop()
        }
    }
}

/**
 * AppDriver.startToHome, for a start that may not be the first in this run (the mode and the
 * privacy policy are then remembered and not asked again); the view model's flows start afresh.
 */
internal fun startHome(): ActivityScenario<MainActivity> {
    val scenario = ActivityScenario.launch(MainActivity::class.java)
    AppDriver.idle()
    if (AppDriver.shown(scenario, "Wi-Fi")) {
        scenario.close()
        return AppDriver.startToHome()
    }
    AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_home }
    scenario.onActivity { MyViewModel.instance.init() }
    AppDriver.idle(1000)
    return scenario
}

internal fun ActivityScenario<MainActivity>.root(): android.view.View {
    lateinit var v: android.view.View
    onActivity { v = it.window.decorView }
    return v
}

/**
 * The phone's picture store, which Robolectric lacks: an inserted image gets a file its stream writes to.
 */
class PictureStore : ContentProvider() {
    companion object {
        val saved = mutableMapOf<String, File>()
        private val byUri = mutableMapOf<Uri, File>()
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val file = File.createTempFile("picture", ".jpg")
        saved[values?.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME) ?: file.name] = file
        return Uri.withAppendedPath(uri, "${byUri.size + 1}").also { byUri[it] = file }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(byUri.getValue(uri), ParcelFileDescriptor.parseMode(mode))

    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = "image/jpeg"
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}
