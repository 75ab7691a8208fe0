/*
 * Feeds register-read replies and a BLE module command reply into the shared DataBuffer and checks
 * that SubPackageOnce hands each message to the listener whole, with its source and data type.
 * reply builds frames with a correct CRC, listen calls DataBuffer's init and collects what the
 * listener gets into got, and each test drains the buffer by calling the splitter until it returns
 * false.
 */
package com.miderex.hwlibrary.core

import android.app.Application
import com.miderex.hwlibrary.bean.MyBleDevice
import com.miderex.hwlibrary.help.CRC16
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubPackageOnceTest {
    /**
     * A register read reply: FE, target, 04, function 03, address, byte count, data, Modbus CRC
     * low byte first.
     */
    private fun reply(addr: Int, vararg data: Int): ByteArray {
        // The register address goes high byte first; the byte count keeps only the low 8 bits of
        // data.size.
        val head = byteArrayOf(0xFE.toByte(), 0x00, 0x04, 0x03, (addr shr 8).toByte(), addr.toByte(), data.size.toByte())
        val frame = head + ByteArray(data.size) { data[it].toByte() }
        val crc = CRC16.modbus(frame, frame.size)
        // Example: a CRC of 0xA1B2 is appended as B2 then A1.
        return frame + byteArrayOf(crc.toByte(), (crc shr 8).toByte())
    }

    private val got = mutableListOf<Triple<List<Byte>, Int, Int>>()

    private fun listen() {
        DataBuffer.instance.init()
        SubPackageOnce.instance.listener = object : ClientListener {
            override fun onGetMtu(isSuper: Boolean) {}
            override fun onDeviceFound(result: MutableList<MyBleDevice>) {}
            override fun onDeviceFound(device: MyBleDevice) {}
            override fun onClientStatusConnectChanged(status: Int) {}
            override fun onMessageResponseClient(msg: ByteArray, srcType: Int, dataType: Int) {
                got += Triple(msg.toList(), srcType, dataType)
            }
        }
    }

    @Test
    fun framesSplitAndJoinedOnTheWireComeOutWhole() {
        listen()
        SubPackageOnce.instance.setType(0)
        val first = reply(0x2C4F, 0x11, 0x22, 0x33, 0x44)
        val second = reply(0x2C51, 0x55, 0x66)
        val wire = first + second

        // The first frame arrives in two pieces, the second of which also carries the head of the
        // next frame.
        for (chunk in listOf(wire.copyOfRange(0, 5), wire.copyOfRange(5, first.size + 6), wire.copyOfRange(first.size + 6, wire.size))) {
            // Sizes: first is 7+4+2 = 13 bytes and second is 7+2+2 = 11, so the chunks are bytes
            // 0-4, 5-18 (the last 8 of first and the first 6 of second) and 19-23.
            DataBuffer.instance.append(chunk)
            // Called until it returns false, so a chunk that completes one frame is drained before
            // the next chunk arrives.
            while (SubPackageOnce.instance.subWiFiData()) {
            }
        }

        assertEquals(listOf(Triple(first.toList(), 7, 1), Triple(second.toList(), 7, 1)), got)
        assertEquals(0, DataBuffer.instance.dataSize)
    }

    /** the BLE module's answer to a password change, longer than the answer to a password */
    @Test
    fun aPasswordChangeReplyComesOutWhole() {
        listen()
        DataBuffer.instance.appendCmd("OK+PWDM[123456]".toByteArray())
        while (SubPackageOnce.instance.subBle()) {
        }
        // Command replies come out with data type 2 and register replies with 1, both with source
        // type 7.
        assertEquals(listOf(Triple("OK+PWDM[123456]".toByteArray().toList(), 7, 2)), got)
        assertEquals(0, DataBuffer.instance.cmdSize)
    }
}
