package com.miderex.hwlink2

import android.graphics.Bitmap
import android.graphics.Canvas
import device.EscDevice
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * Starts the app as Android would: the manifest's App, then MainActivity through the splash (the
 * first start asks for the connection mode: Wi-Fi is chosen, and for the privacy policy: accepted)
 * to Home, with the device stand-in listening on this machine and the module's address pointed at
 * it. Writes a screenshot of Home and prints where it is.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun startsToHome() {
        val device = EscDevice("CAR_ESC", "HW400_V1", "V1.0").start()
        try {
            val scenario = AppDriver.startToHome()
            assertEquals(R.id.nav_home, AppDriver.destination(scenario))
            lateinit var shot: Bitmap
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(shot))
            }
            val file = File("target/screenshots/home.png").absoluteFile
            file.parentFile.mkdirs()
            file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $file")
        } finally {
            device.stop()
        }
    }
}
