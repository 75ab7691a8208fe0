/*
 * Stand-in for the ESC's live telemetry (hardware, not code of this project): the values an ESC
 * keeps in its monitor registers (Constant.ADDR_MONITOR, one signed register per Monitor field in
 * its constructor order, gear ratio x100) and its peak registers (Constant.ADDR_MAX_VALUE: ESC
 * temperature, motor temperature, voltage x10, rpm, current x10). They change over time: the
 * throttle sweeps up and down, rpm, current and temperatures follow it, the voltage sags; each
 * update also raises the peaks. EscDevice calls update before it answers a read.
 */
package device

import com.miderex.hwlibrary.help.Constant
import kotlin.math.abs
import kotlin.math.max

class Telemetry(private val device: EscDevice) {
    private val start = System.currentTimeMillis()
    private val peaks = IntArray(5)

    /** the tick (0.1 s) of now */
    fun tick() = (System.currentTimeMillis() - start) / 100

    /** writes the values of tick t (by default now) into the device's registers */
    fun update(t: Long = tick()) {
        // throttle 0..100..0 every 20 s
        val throttle = (100 - abs((t % 200).toInt() - 100))
        val rpm = throttle * 30 + (t % 7).toInt()
        val current = throttle * 4 + 5
        val volt = 126 - throttle / 10
        val escTemp = 30 + throttle / 5
        val motorTemp = 32 + throttle / 4
        val values = intArrayOf(
            0, (t % 256).toInt(), 1, 1, 0, throttle, throttle, rpm, volt, current, current, current * 2,
            escTemp, 40, motorTemp, 20, 74, escTemp, escTemp - 2, 1, 4, 100, 60, 1, 0, 0
        )
        device.write(Constant.ADDR_MONITOR, words(values))
        val now = intArrayOf(escTemp, motorTemp, volt, rpm, current)
        for (i in peaks.indices) peaks[i] = max(peaks[i], now[i])
        device.write(Constant.ADDR_MAX_VALUE, words(peaks))
    }

    private fun words(values: IntArray) = ByteArray(values.size * 2) { i -> (values[i / 2] shr if (i % 2 == 0) 8 else 0).toByte() }
}
