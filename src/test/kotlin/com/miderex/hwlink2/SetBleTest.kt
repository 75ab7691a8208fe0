package com.miderex.hwlink2

import com.miderex.hwlibrary.Core
import com.miderex.hwlink2.widget.MyTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The BLE module's screen (Settings > Bluetooth module) over the module stand-in: its own info read,
 * its name and password set by AT commands.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class SetBleTest : BleScreens() {
    @Test
    fun readsModuleInfoAndSetsItsName() {
        openModuleSettings()
        // the module's own info, read on opening, shown by its firmware screen
        AppDriver.waitUntil { shown(app.getString(R.string.firmware_ble)) }
        AppDriver.click(scenario, app.getString(R.string.firmware_ble))
        AppDriver.waitUntil { view<MyTextView>(R.id.escModel).getValue() == "BLE-LINK" }
        assertEquals("V1.0.0", view<MyTextView>(R.id.escFirmware).getValue())
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        AppDriver.waitUntil { shown(app.getString(R.string.ble_name)) }

        AppDriver.click(scenario, app.getString(R.string.ble_name))
        setText(R.id.editText, "BOAT1")
        AppDriver.click(scenario, app.getString(R.string.ok))
        AppDriver.waitUntil { shown(app.getString(R.string.ble_name_success)) }
        assertEquals("HWBOAT1", module.name)
        // the module restarts with its new name: the app lets go of it
        AppDriver.click(scenario, app.getString(R.string.ok))
        AppDriver.waitUntil { !Core.instance.isConnected }
    }
}
