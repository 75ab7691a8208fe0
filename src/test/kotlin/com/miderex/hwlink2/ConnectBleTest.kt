package com.miderex.hwlink2

import android.view.View
import com.miderex.hwlink2.widget.MyTextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * Connect over Bluetooth LE from Home, through the app's default BLE client (NrfClient, Nordic's
 * library) to the module stand-in behind Robolectric's Bluetooth shadows (BleShadows).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ConnectBleTest : BleScreens() {
    @Test
    fun connectsWithThePasswordAfterAWrongOne() {
        pickModule()
        enterPwd("654321")
        AppDriver.waitUntil { shown(app.getString(R.string.pwd_failed)) }
        AppDriver.click(scenario, app.getString(R.string.ok))
        enterPwd("123456")
        AppDriver.waitUntil { view<View>(R.id.btnConnect).isActivated }
        // the info the connect read from the ESC behind the module, asked again by the firmware screen
        AppDriver.click(scenario, "Firmware")
        AppDriver.waitUntil { view<MyTextView>(R.id.escModel).getValue() == "CAR_ESC" }
    }
}
