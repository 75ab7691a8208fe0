package com.miderex.jni

import com.miderex.hwlibrary.help.CRC16
import com.miderex.hwlibrary.help.Constant

/**
 * Firmware images of the settings databases. A blob is the image followed by its CRC-16/MODBUS,
 * low byte first; the image starts with its version, padded with spaces to 16 bytes.
 */
object Util {
    /**
     * Splits the image into the packets the update sends, Constant.PACKET_SIZE_B bytes each (the
     * last may be shorter). Throws if the blob fails its check or is not the image of version name.
     * info, the device's info for serial models, is not needed for these images.
     */
    @Suppress("UNUSED_PARAMETER")
    fun parse(buffer: ByteArray, name: String, info: ByteArray): Array<ByteArray?> {
        val size = buffer.size - 2
        require(size > 16 && CRC16.modbus(buffer, size) ==
                (buffer[size].toInt() and 0xFF or (buffer[size + 1].toInt() and 0xFF shl 8))) { "firmware $name: check failed" }
        require(String(buffer, 0, 16, Charsets.US_ASCII).trim() == name) { "firmware $name: another version" }
        val packet = Constant.PACKET_SIZE_B
        return Array((size + packet - 1) / packet) { buffer.copyOfRange(it * packet, minOf(size, (it + 1) * packet)) }
    }
}
