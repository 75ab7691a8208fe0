/*
 * Computes 16-bit checksums over byte ranges with one bitwise CRC routine, which named presets
 * configure by polynomial, initial value, reflection and final XOR, plus a plain additive byte
 * sum. The compare method runs every preset and the sum over a whole buffer, turns each result
 * into bytes through the toByteArray extension, and reports whether a received checksum matches
 * any of them. Only modbus, xmodem, count and compare are callable from outside; the other presets
 * serve compare alone.
 */
package com.miderex.hwlibrary.help

import com.miderex.hwlibrary.ext.toByteArray
import java.util.Arrays

object CRC16 {
    private fun ccittKermit(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x1021, 0x0000, data, offset, length, true, true, 0x0000)
    }

    private fun ccittFalse(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x1021, 0xffff, data, offset, length, false, false, 0x0000)
    }

    private fun mcrf4xx(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x1021, 0xffff, data, offset, length, true, true, 0x0000)
    }

    private fun augCcitt(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x1021, 0x1d0f, data, offset, length, false, false, 0x0000)
    }

    private fun arc(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x8005, 0x0000, data, offset, length, true, true, 0x0000)
    }

    private fun maxim(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x8005, 0x0000, data, offset, length, true, true, 0xffff)
    }

    fun modbus(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x8005, 0xffff, data, offset, length, true, true, 0x0000)
    }

    fun xmodem(data: ByteArray, length: Int, offset: Int = 0): Int {
        return getCrc(0x1021, 0x0000, data, offset, length, false, false, 0x0000)
    }

    // Bitwise CRC-16 with configurable polynomial, initial value, input/output reflection and final XOR.
    private fun getCrc(
        poly: Int,
        initVal: Int,
        data: ByteArray,
        offset: Int,
        length: Int,
        refIn: Boolean,
        refOut: Boolean,
        xorOut: Int
    ): Int {
        var initValTmp = initVal
        var i = offset
        // The range also stops at data.size, so a length past the array end covers only the bytes
        // present; an empty range returns initVal after output handling.
        while (i < offset + length && i < data.size) {
            val ch = data[i]
            for (j in 0..7) {
                // The register is never masked inside the loop, so bits above 15 pile up after
                // shifts; only bit 15 is read, which keeps the feedback correct.
                val bit = initValTmp shr 15 and 0x01 == 1
                // With refIn the byte is fed least significant bit first (j = 0 reads bit 0),
                // otherwise most significant bit first; infix and/shr associate left to right, so
                // the byte is masked to 0..255 before shifting.
                val c = (ch.toInt() and 0xff shr ((if (refIn) j else 7 - j))) and 0x01 == 1
                initValTmp = initValTmp shl 1
                if (c xor bit) {
                    initValTmp = initValTmp xor poly
                }
            }
            i++
        }
        return if (refOut) {
            // Reversing all 32 bits moves the low 16 register bits, mirrored, into the top half,
            // and ushr 16 brings them down while dropping the unmasked high bits.
            Integer.reverse(initValTmp) ushr 16 xor xorOut
        } else {
            // Evaluation runs left to right, so xorOut is applied first and the 0xffff mask then
            // strips overflow bits left by the unmasked shifts.
            initValTmp xor xorOut and 0xffff
        }
    }

    fun count(data: ByteArray, usDataLen: Int, start: Int = 0): Int {
        var usCRC = 0
        for (i in start until usDataLen + start) {
            // Unsigned byte values are summed and truncated to 16 bits, e.g. bytes 0xFF and 0x02
            // give 0x0101.
            usCRC += data[i].toInt() and 0xff
        }
        return usCRC and 0xffff
    }

    fun compare(crcBuf: ByteArray, buffer: ByteArray): Boolean {
        // Every checksum covers the whole buffer from offset 0, and toShort keeps the low 16 bits.
        val modBusCRC: Short = modbus(buffer, buffer.size).toShort()

        val ccittKermitCRC: Short = ccittKermit(buffer, buffer.size).toShort()
        val ccittFalseCRC: Short = ccittFalse(buffer, buffer.size).toShort()
        val mcrf4xxCRC: Short = mcrf4xx(buffer, buffer.size).toShort()
        val augCcittCRC: Short = augCcitt(buffer, buffer.size).toShort()
        val arcCRC: Short = arc(buffer, buffer.size).toShort()
        val maximCRC: Short = maxim(buffer, buffer.size).toShort()
        val xmodemCRC: Short = xmodem(buffer, buffer.size).toShort()

        val countCRC: Short = count(buffer, buffer.size).toShort()


        val modBusCrcBuf: ByteArray = modBusCRC.toByteArray()

        val ccittKermitCrcBuf: ByteArray = ccittKermitCRC.toByteArray()
        val ccittFalseCrcBuf: ByteArray = ccittFalseCRC.toByteArray()
        val mcrf4xxCrcBuf: ByteArray = mcrf4xxCRC.toByteArray()
        val augCcittCrcBuf: ByteArray = augCcittCRC.toByteArray()
        val arcCrcBuf: ByteArray = arcCRC.toByteArray()
        val maximCrcBuf: ByteArray = maximCRC.toByteArray()
        val xmodemCrcBuf: ByteArray = xmodemCRC.toByteArray()

        val countCrcBuf: ByteArray = countCRC.toByteArray()

        // Arrays.equals needs equal length and equal bytes, so crcBuf must match the length and
        // byte order toByteArray produces.
        return (Arrays.equals(crcBuf, ccittKermitCrcBuf)
                || Arrays.equals(crcBuf, ccittFalseCrcBuf)
                || Arrays.equals(crcBuf, mcrf4xxCrcBuf)
                || Arrays.equals(crcBuf, augCcittCrcBuf)
                || Arrays.equals(crcBuf, arcCrcBuf)
                || Arrays.equals(crcBuf, maximCrcBuf)
                || Arrays.equals(crcBuf, modBusCrcBuf)
                || Arrays.equals(crcBuf, xmodemCrcBuf)
                || Arrays.equals(crcBuf, countCrcBuf))
    }


}
