package com.miderex.hwlink2

import android.app.Application
import android.view.KeyEvent
import android.view.View
import androidx.annotation.IdRes
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlink2.AppDriver.click
import com.miderex.hwlink2.AppDriver.destination
import com.miderex.hwlink2.AppDriver.idle
import com.miderex.hwlink2.AppDriver.waitUntil
import com.miderex.hwlink2.viewmodel.MyViewModel
import device.EscDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog

/**
 * Walks from Home to each screen of the navigation graph the way a user reaches it (Home's buttons,
 * the record mode choice, Settings' rows, the Bluetooth module's rows, Params' menu and buttons) and
 * back with the back key; screens that need the controller are walked after connecting to the
 * device stand-in over Wi-Fi from Home's connect button.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class WalkTest {
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Test
    fun walksToEachScreen() {
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0").start()
        try {
            scenario = AppDriver.startToHome()

            // Settings and its rows
            tap(R.id.btnSettings, R.id.nav_settings)
            tap(R.id.btnSetWiFi, R.id.nav_set_wifi); back(R.id.nav_settings)
            tap(R.id.btnSetBle, R.id.nav_set_ble); back(R.id.nav_settings)
            tap(R.id.btnAbout, R.id.nav_about); back(R.id.nav_settings)
            tap(R.id.btnHelp, R.id.nav_help); back(R.id.nav_settings)
            tap(R.id.btnPolicy, R.id.nav_privacy); back(R.id.nav_settings)
            back(R.id.nav_home)

            tap(R.id.btnFirmware, R.id.nav_firmware); back(R.id.nav_home)

            // the record mode choice: real-time data, then (not connected) History opens the local
            // files. Nothing in the app writes a record file nor loads one yet (TagServiceLoadFile has
            // no handler in Core), so the chart opens by the action View takes once a record is loaded
            tap(R.id.btnReal); choose("Real-time data", R.id.nav_real)
            tap(R.id.btnHistory, R.id.nav_history_file)
            navigate(R.id.action_HistoryFileFragment_to_ChartFragment, R.id.nav_chart)
            back(R.id.nav_history_file)
            back(R.id.nav_real)
            back(R.id.nav_home)
            // peak records: car, aircraft
            tap(R.id.btnReal); choose("Peak records"); choose("Car", R.id.nav_record_car); back(R.id.nav_home)
            tap(R.id.btnReal); choose("Peak records"); choose("Aircraft", R.id.nav_record_air); back(R.id.nav_home)

            // Home drops "Fault records" from the record mode choice, so the fault screens open by the
            // actions its dropped branch would take (not connected: the saved fault files)
            navigate(R.id.action_HomeFragment_to_FaultHistoryListFragment, R.id.nav_fault_history_list)
            back(R.id.nav_home)

            // connect over Wi-Fi: the phone has an address in the module's subnet
            AppDriver.joinModuleWifi()
            tap(R.id.btnConnect)
            waitUntil { MyViewModel.instance.isConnected.replayCache.firstOrNull() == true }
            idle(1000)

            // connected: the fault statistics (the dropped branch's other way), and their samples by
            // the action View data takes once fault records are read
            navigate(R.id.action_HomeFragment_to_FaultFragment, R.id.nav_fault)
            navigate(R.id.action_FaultFragment_to_RecordFaultFragment, R.id.nav_record_fault)
            back(R.id.nav_fault)
            back(R.id.nav_home)

            // Params: the menu's update opens the firmware, Export's picture the export sheet
            tap(R.id.btnParams, R.id.nav_params)
            scenario.onActivity { shadowOf(it).clickMenuItem(R.id.action_update) }
            waitFor(R.id.nav_firmware); back(R.id.nav_params)
            tap(R.id.btnExport); click(scenario, "Picture")
            waitUntil { AppDriver.shown(scenario, "OK") }
            scenario.onActivity { it.window.decorView.findViewById<android.widget.EditText>(R.id.editText).setText("walk") }
            click(scenario, "OK")
            waitFor(R.id.nav_export); back(R.id.nav_params)
            back(R.id.nav_home)

            // the Bluetooth module's rows
            tap(R.id.btnSettings, R.id.nav_settings)
            tap(R.id.btnSetBle, R.id.nav_set_ble)
            tap(R.id.btnFirmware, R.id.nav_firmware_ble); back(R.id.nav_set_ble)
            tap(R.id.btnParams, R.id.nav_params_ble); back(R.id.nav_set_ble)
            back(R.id.nav_settings)
            back(R.id.nav_home)

            // real-time data while connected. History offers the device's data and controller
            // histories only over Bluetooth (over Wi-Fi it opens the local files, walked above): they
            // open by the actions RealFragment's history choice takes
            tap(R.id.btnReal); choose("Real-time data", R.id.nav_real)
            navigate(R.id.action_RealFragment_to_HistoryFragment, R.id.nav_history); back(R.id.nav_real)
            navigate(R.id.action_RealFragment_to_ESCHistoryFragment, R.id.nav_esc_history); back(R.id.nav_real)
            back(R.id.nav_home)
        } finally {
            device.stop()
        }
    }


    /** taps the view with this id on the screen shown, then waits for the destination if one is given */
    private fun tap(@IdRes id: Int, @IdRes to: Int? = null) {
        scenario.onActivity { it.findViewById<View>(id).performClick() }
        idle(300)
        to?.let { waitFor(it) }
    }

    /** picks an item of the choice dialog shown */
    private fun choose(text: String, @IdRes to: Int? = null) {
        waitUntil { AppDriver.shown(scenario, text) }
        click(scenario, text)
        idle(300)
        to?.let { waitFor(it) }
    }

    /** goes where the code's own action or destination id leads, as the nearest way the code offers */
    private fun navigate(@IdRes action: Int, @IdRes to: Int) {
        scenario.onActivity { it.findNavController(R.id.nav_host_fragment).navigate(action) }
        waitFor(to)
    }

    /** the back key, as the user presses it */
    private fun back(@IdRes to: Int) {
        scenario.onActivity { it.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        waitFor(to)
    }

    /** waits for the destination, then checks its screen shows */
    private fun waitFor(@IdRes to: Int) {
        waitUntil { destination(scenario) == to }
        idle(500)
        assertEquals(to, destination(scenario))
        scenario.onActivity {
            val shown = it.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
                .childFragmentManager.primaryNavigationFragment
            assertTrue("screen $to not shown", shown?.view?.isShown == true)
        }
        // App's crash handler keeps the main looper going after a crash and logs it
        val crashes = ShadowLog.getLogs().filter { it.msg?.contains("CrashHandler") == true }
        assertTrue("crashed on the way to $to: ${crashes.firstOrNull()?.msg}", crashes.isEmpty())
        println("walk: ${ApplicationProvider.getApplicationContext<Application>().resources.getResourceEntryName(to)}")
    }
}
