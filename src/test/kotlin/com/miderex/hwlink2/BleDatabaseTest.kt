package com.miderex.hwlink2

import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.widget.MyTextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import kotlin.random.Random

/**
 * The programme card's database (LCD) update over the module stand-in playing the card: a zip of LCD
 * files opened in the app replaces database/Lcd; Settings > Bluetooth module > the database screen >
 * Update sends them to the card (but those it holds), which then reports the zip's version; a card
 * that stops answering fails the update.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class BleDatabaseTest : BleScreens("PROGRAMECARD") {
    @Test
    fun updatesTheCardToTheOpenedZip() {
        module.registers.database.version = "2024-06-01"
        // a data file of three blocks, the last one short, and one the card holds already
        val logo = Random(8).nextBytes(100)
        module.registers.database.files["logo.bin"] = logo
        val files = mapOf("config.ini" to "[Common]\nversion=2025-03-01\n".toByteArray(), "lcd.bin" to Random(7).nextBytes(600), "logo.bin" to logo.copyOf())
        AppDriver.openZip(scenario, files)
        AppDriver.click(scenario, "Yes")
        openModuleSettings()
        AppDriver.waitUntil { shown(app.getString(R.string.firmware_database)) }
        AppDriver.click(scenario, app.getString(R.string.firmware_database))
        AppDriver.waitUntil { view<MyTextView>(R.id.escFirmware).getValue() == "2024-06-01" }
        assertEquals("2025-03-01", view<MyTextView>(R.id.escTarget).getValue())
        // a card that stops taking the pieces: the update fails
        module.registers.silent += Constant.FUNC_FILE_CONTENT
        AppDriver.click(scenario, app.getString(R.string.btn_update))
        AppDriver.click(scenario, app.getString(R.string.ok))
        AppDriver.waitUntil { shown(app.getString(R.string.update_failed)) }
        AppDriver.click(scenario, app.getString(R.string.ok))
        module.registers.silent.clear()
        AppDriver.click(scenario, app.getString(R.string.btn_update))
        AppDriver.click(scenario, app.getString(R.string.ok))
        AppDriver.waitUntil { shown(app.getString(R.string.update_complete)) }
        assertEquals(100, DialogUtils.mUpdating!!.getProgressValue())
        files.forEach { (name, bytes) -> assertArrayEquals(name, bytes, module.registers.database.files[name]) }
        // not sent again
        assertSame(logo, module.registers.database.files["logo.bin"])
        AppDriver.waitUntil { view<MyTextView>(R.id.escFirmware).getValue() == "2025-03-01" }
    }
}
