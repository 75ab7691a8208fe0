package com.miderex.hwlink2

import android.view.View
import com.miderex.hwlink2.viewmodel.MyViewModel
import com.miderex.hwlink2.widget.MyTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * The BLE module's firmware update over the module stand-in (Settings > Bluetooth module > Module firmware):
 * the chosen version's image from the module's database goes packet by packet to the module, which
 * then reports it. Each run starts the app anew (first start), so one test a class.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class BleFirmwareTest : BleScreens() {
    @Test
    fun updatesTheModuleToTheChosenVersion() {
        module.registers.setInfo("BLE-LINK", "BLE100_V1", "V2.0")
        openModuleSettings()
        AppDriver.waitUntil { shown(app.getString(R.string.firmware_ble)) }
        AppDriver.click(scenario, app.getString(R.string.firmware_ble))
        AppDriver.waitUntil { view<MyTextView>(R.id.escTarget).getValue() == "V2.0" }
        scenario.onActivity { it.findViewById<View>(R.id.escTarget).performClick() }
        AppDriver.idle(500)
        AppDriver.click(scenario, "V2.1")
        AppDriver.idle(500)
        AppDriver.click(scenario, app.getString(R.string.btn_update))
        AppDriver.click(scenario, app.getString(R.string.ok))
        AppDriver.waitUntil { shown(app.getString(R.string.update_complete)) }
        assertEquals("V2.1", String(module.registers.firmware.image, 0, 16).trim())
        AppDriver.waitUntil { MyViewModel.instance.bleInfo.replayCache.firstOrNull()?.firmware == "V2.1" }
    }
}
