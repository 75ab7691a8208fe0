package com.miderex.hwlink2

import android.view.View
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.miderex.hwlink2.utils.DialogUtils
import com.miderex.hwlink2.widget.MyTextView
import device.BleModule
import device.EscDevice
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * Jobs over Bluetooth LE from the screens, through the app's default BLE client (NrfClient, Nordic's
 * library) to the module stand-in behind Robolectric's Bluetooth shadows (BleShadows).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class ConnectBleTest {
    private lateinit var module: BleModule
    private lateinit var scenario: ActivityScenario<MainActivity>
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun start() {
        module = BleModule("HW-BLE-1", "123456", EscDevice("CAR_ESC", "HW400_V1", "V1.0"))
        scenario = AppDriver.startToHome(app.getString(R.string.bluetooth))
        BleShadows(module).install()
    }

    @After
    fun stop() = scenario.close()

    private fun <T : View> view(id: Int): T {
        lateinit var v: T
        scenario.onActivity { v = it.findViewById(id) }
        return v
    }

    private fun shown(text: String): Boolean {
        var found = false
        scenario.onActivity { a -> found = AppDriver.find(a.window.decorView, text) != null }
        return found
    }

    private fun enterPwd(pwd: String) {
        AppDriver.waitUntil { shown(app.getString(R.string.input_pwd)) }
        scenario.onActivity { DialogUtils.pwdEditText!!.setText(pwd) }
        AppDriver.click(scenario, app.getString(R.string.ok))
    }

    @Test
    fun connectsWithThePasswordAfterAWrongOne() {
        scenario.onActivity { it.findViewById<View>(R.id.btnConnect).performClick() }
        AppDriver.waitUntil { shown(module.name) }
        AppDriver.click(scenario, module.name)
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
