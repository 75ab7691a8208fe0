package com.miderex.hwlink2

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlink2.viewmodel.MyViewModel
import device.EscDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/**
 * The controller's firmware update from Home's Firmware button: the chosen version's image from the
 * settings database goes packet by packet to the device stand-in, which then reports it.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class FirmwareTest {
    @Test
    fun updatesTheControllerToTheChosenVersion() {
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0").start()
        try {
            val ctx = ApplicationProvider.getApplicationContext<Application>()
            val scenario = AppDriver.startToHome()
            FaultSteps.connectOverWifi(scenario)
            scenario.onActivity { it.findViewById<View>(R.id.btnFirmware).performClick() }
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_firmware }
            AppDriver.waitUntil {
                var shown = false
                scenario.onActivity { shown = AppDriver.find(it.window.decorView, "V1.0") != null }
                shown
            }
            scenario.onActivity { it.findViewById<View>(R.id.escTarget).performClick() }
            // Gives the picker time to open so the V1.1 entry can be found by its text.
            AppDriver.idle(500)
            AppDriver.click(scenario, "V1.1")
            AppDriver.idle(500)
            AppDriver.click(scenario, ctx.getString(R.string.btn_update))
            AppDriver.click(scenario, ctx.getString(R.string.ok))
            AppDriver.waitUntil { MyViewModel.instance.escInfo.replayCache.firstOrNull()?.firmware == "V1.1" }
            // The version text sits in the image's first 16 bytes; trim removes surrounding
            // whitespace before the comparison.
            assertEquals("V1.1", String(device.firmware.image, 0, 16).trim())
            AppDriver.waitUntil {
                var shown = false
                scenario.onActivity { shown = AppDriver.find(it.window.decorView, ctx.getString(R.string.update_complete)) != null }
                shown
            }
            // This second OK closes the completion dialog, which returns to Home.
            AppDriver.click(scenario, ctx.getString(R.string.ok))
            AppDriver.waitUntil { AppDriver.destination(scenario) == R.id.nav_home }
        } finally {
            device.stop()
        }
    }
}
