/*
 * Walks raw BLE advertising bytes as a sequence of length-type-value records and copies the
 * recognised ones into the given ParsedAd, which is also returned. One ByteBuffer cursor is shared
 * by every branch. Each branch consumes the part it understands and lowers field_len as it goes,
 * and the common tail skips whatever is left. Parsing stops at a zero length, at a length that
 * overruns the data, or when two or fewer bytes remain.
 */
package com.miderex.hwlibrary.ble

import com.miderex.hwlibrary.ext.toHexString
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

object BleAdParse {

    fun parseScanRecodeData(parsedAd: ParsedAd, adv_data: ByteArray): ParsedAd {
        // Caps the parsed span at 65535 bytes; shorter arrays are read whole.
        val adv_data_len = adv_data.size.coerceAtMost(0xFFFF)
        val buffer: ByteBuffer = ByteBuffer.wrap(adv_data, 0, adv_data_len).order(ByteOrder.LITTLE_ENDIAN)

        while (buffer.remaining() > 2) {
            // The record length counts the type byte plus the payload, so it is checked against
            // what remains after the length byte itself.
            var field_len = buffer.get().toUByte().toUInt()
            // 长度为0或超出剩余数据时停止解析
            if (field_len == 0u || field_len > buffer.remaining().toUInt()) break

            val field_type_int = buffer.get().toInt()

            // From here field_len counts payload bytes only. For example, bytes 03 03 0F 18 give
            // length 3, type 3 and a payload of 2, so one 16-bit UUID is read as 0x180F.
            field_len -= 1u
            when (field_type_int) {
                // 获取标志位
                1 -> {
                    if (field_len.toInt() >= 1) {
                        val flags = buffer.get()
                        parsedAd.flags = flags
                        field_len -= 1u
                    }
                }
                // 获取16位服务UUID
                2, 3, 20 -> {
                    while (field_len.toInt() >= 2) {
                        val uuid_data_16 = buffer.short

                        // The 16-bit value is formatted into the first group of the Bluetooth base
                        // UUID; the 32-bit branch below does the same.
                        val uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid_data_16));
                        parsedAd.uuids.add(uuid)

                        field_len -= 2u
                    }
                }
                // 获取32位服务UUID
                4, 5 -> {
                    while (field_len.toInt() >= 4) {
                        val uuid_data_32 = buffer.int

                        val uuid = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", uuid_data_32));
                        parsedAd.uuids.add(uuid)

                        field_len -= 4u
                    }
                }
                // 获取128位服务UUID
                6, 7, 21 -> {
                    while (field_len.toInt() >= 16) {
                        // In little-endian order the low 64 bits come first, so the low half is
                        // read before the high half.
                        val time_low = buffer.long;
                        val time_high = buffer.long
                        val uuid: UUID = UUID(time_high, time_low);
                        parsedAd.uuids.add(uuid)

                        field_len -= 16u
                    }
                }
                // 获取设备名
                8, 9 -> {
                    val strBytes = ByteArray(field_len.toInt())
                    buffer.get(strBytes, 0, field_len.toInt())
                    // Trims spaces and control characters from both ends of the name.
                    parsedAd.localName = strBytes.toString(charset = Charsets.UTF_8).trim { it <= ' ' }
                    field_len = 0u
                }
                // 获取DIY标识（类型0xFF）
                -1 -> {
                    // Type 0xFF arrives as -1 because get() returns a signed byte; its whole
                    // payload is kept as hex text.
                    val strBytes = ByteArray(field_len.toInt())
                    buffer.get(strBytes, 0, field_len.toInt())
                    parsedAd.diyInfo = strBytes.toHexString()
                    field_len = 0u
                }
            }

            // Skips payload left unread, such as unknown types or an odd trailing byte after a
            // UUID list, and never moves past the buffer end.
            if (field_len > 0u) {
                val remaining = buffer.remaining()
                val skip = field_len.toInt().coerceAtMost(remaining) // Avoid overskipping
                buffer.position(buffer.position() + skip)
            }
        }
        return parsedAd
    }
}
