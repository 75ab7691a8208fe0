/*
 * Checks that a DataAct read frame and a read-write frame each end with the Modbus CRC16 of all
 * earlier bytes, low byte first.
 */
package com.miderex.hwlibrary.core

import android.app.Application
import com.miderex.hwlibrary.help.CRC16
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataActTest {
    @Test
    fun frameEndsWithTheModbusCrcOfItsBytes() {
        for (frame in listOf(DataAct.readBuf(0x01, 0x2C4F, 2), DataAct.rwBuf(0x01, 0x2C51, 1, 0x2C51, 1, byteArrayOf(0x12, 0x34)))) {
            val crc = CRC16.modbus(frame, frame.size - 2)
            // Masking with 0xFF keeps sign extension of bytes above 0x7F out of the rebuilt 16-bit
            // value.
            assertEquals(crc, (frame[frame.size - 2].toInt() and 0xFF) or ((frame[frame.size - 1].toInt() and 0xFF) shl 8))
        }
    }
}
