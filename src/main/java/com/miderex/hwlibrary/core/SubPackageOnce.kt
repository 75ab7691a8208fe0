/*
 * Four parse methods each take at most one frame per call from the head of the shared DataBuffer.
 * subWiFiData and subBleData read the data side, and subWiFi and subBle read the command side. A
 * call either hands a frame to the listener, drops bytes to reach the next plausible start byte,
 * or leaves the buffer alone until more bytes arrive. subWiFiData and subBleData share one
 * monitor, the type field and lastLength, so a family seen by subBleData changes the mode
 * subWiFiData uses next. SLIP input passes through parseSlipFrame, finalizeSlipDecodedFrame and
 * HbusFrame parsing before dispatchHbusMessage picks its direction.
 */
package com.miderex.hwlibrary.core

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.help.CRC16
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlin.experimental.inv

/**
 * Cuts the bytes collected in the shared DataBuffer into whole frames. Each frame goes to the
 * listener with a channel code and a direction code. subWiFiData and subBleData read the data
 * buffer; subWiFi and subBle read the separate command buffer.
 */
class SubPackageOnce {
    /**
     * Holds the single shared parser. SYNCHRONIZED lazy mode means concurrent first accesses still
     * build only one SubPackageOnce, so every caller sees the same type, lastLength and listener.
     */
    companion object {
        val instance: SubPackageOnce by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SubPackageOnce()
        }

        /**
         * A Kotlin property named instance already compiles to a JVM getter called getInstance.
         * The function is therefore given the JVM name instanceOf so the two signatures do not
         * clash. Kotlin callers still write getInstance().
         */
        @JvmName("instanceOf")
        fun getInstance() = instance
    }

    /**
     * The shared DataBuffer singleton. allData and dataSize feed subWiFiData and subBleData, and
     * allCmd and cmdSize feed subWiFi and subBle. Every parse treats index 0 of these arrays as
     * the candidate frame start, and moves past bytes only through release, take, releaseCmd or
     * takeCmd.
     */
    private val dataBuffer = DataBuffer.instance
    /**
     * Frame family used by subWiFiData. 0 means detect the family from the first byte. Once a frame
     * is recognised, its family number sticks, and later calls parse only that family until setType
     * changes it. subBleData writes this field too, and the final dispatch in both parsers reads
     * it.
     */
    @set:JvmName("assignType") var type: Int = 0
    /**
     * Buffer size recorded the last time a 0x9B frame was too short to judge. On a later call, an
     * unchanged size means no bytes arrived, so one byte is dropped instead of waiting again. For
     * example, with 10 buffered bytes starting 9B 9B, the first call stores 10 and returns true; a
     * second call still at 10 drops the 9B. It is reset to 0 whenever a 9B frame has its full
     * length, and it is shared by all 9B variants.
     */
    private var lastLength = 0
    /**
     * Result of parseSlipFrame, mapped the same way by every caller. COMPLETE delivers the decoded
     * bytes and releases rawSize raw bytes. INCOMPLETE returns true and leaves the buffer
     * untouched. INVALID drops one byte. SKIP_SEPARATOR drops rawSize bytes, which is always 1.
     */
    private enum class SlipFrameStatus {
        INCOMPLETE,
        COMPLETE,
        INVALID,
        SKIP_SEPARATOR
    }

    /**
     * rawSize counts the raw buffer bytes the frame used: the opening 0xC0, the escaped body and,
     * when present, the closing 0xC0. decoded is the unescaped frame; its first byte is its own
     * total length and its last two bytes are the CRC. Results other than COMPLETE keep the
     * defaults 0 and empty.
     */
    private data class SlipFrameResult(
        val status: SlipFrameStatus,
        val rawSize: Int = 0,
        val decoded: ByteArray = byteArrayOf()
    )

    /**
     * Walks the bytes after the opening 0xC0 and unescapes them: DB DC becomes C0 and DB DD
     * becomes DB. The first decoded byte declares the decoded length, counting itself and the two
     * CRC bytes. For example, C0 06 11 22 33 L H C0 decodes to six bytes; the closing 0xC0 sits at
     * raw index 7, so rawSize is 8. A frame that ends exactly at the last buffered byte is also
     * accepted without its closing 0xC0.
     */
    private fun parseSlipFrame(rawBuffer: ByteArray, rawLength: Int): SlipFrameResult {
        /**
         * In type 8 mode subWiFiData calls this whatever the head byte is. A head other than 0xC0
         * (192) therefore yields INCOMPLETE, and the caller returns true without dropping
         * anything.
         */
        if (rawLength < 2 || rawBuffer[0] != 192.toByte()) return SlipFrameResult(SlipFrameStatus.INCOMPLETE)
        val decoded = mutableListOf<Byte>()
        /**
         * Stays -1 until the first decoded byte is known. That byte, read unsigned, then becomes
         * the target length, so the frame size comes from inside the frame, not from the
         * delimiters.
         */
        var expectedTotalLength = -1
        var index = 1
        while (index < rawLength) {
            val current = rawBuffer[index]
            when (current) {
                0xC0.toByte() -> {
                    // Two 0xC0 bytes in a row: the first is dropped alone so the second can open
                    // the next frame. A frame accepted earlier without its trailing 0xC0 leaves
                    // that 0xC0 in front of the next opening one, and this case clears it.
                    if (decoded.isEmpty()) return SlipFrameResult(SlipFrameStatus.SKIP_SEPARATOR, 1)
                    // A closing 0xC0 completes the frame only when exactly the declared number of
                    // bytes has been decoded. A 0xC0 that comes too early gives INVALID. index + 1
                    // includes the closing delimiter in rawSize.
                    val validByHeader = expectedTotalLength >= 0 && decoded.size == expectedTotalLength
                    return if (validByHeader) {
                        finalizeSlipDecodedFrame(decoded, index + 1, trailingEndMissing = false)
                    } else {
                        SlipFrameResult(SlipFrameStatus.INVALID)
                    }
                }
                0xDB.toByte() -> {
                    // An escape byte in the last buffered position cannot be resolved yet, so
                    // parsing waits for more bytes instead of rejecting the frame.
                    if (index + 1 >= rawLength) return SlipFrameResult(SlipFrameStatus.INCOMPLETE)
                    // Only DC or DD may follow DB; any other byte rejects the frame. Each escape
                    // pair adds one decoded byte and advances two raw positions, which is why
                    // rawSize can exceed the decoded length.
                    val escaped = when (rawBuffer[index + 1]) {
                        0xDC.toByte() -> 0xC0.toByte()
                        0xDD.toByte() -> 0xDB.toByte()
                        else -> return SlipFrameResult(SlipFrameStatus.INVALID)
                    }
                    decoded.add(escaped)
                    index += 2
                }
                else -> {
                    decoded.add(current)
                    index += 1
                }
            }
            // The length byte may itself come from an escape; for example, DB DC as the first pair
            // declares 192 bytes. Values 0 to 5 are rejected at once, matching the 6-byte minimum
            // in finalizeSlipDecodedFrame.
            if (expectedTotalLength < 0 && decoded.isNotEmpty()) {
                expectedTotalLength = decoded[0].toInt() and 0xFF
                if (expectedTotalLength < 6) return SlipFrameResult(SlipFrameStatus.INVALID)
            }
            // Decoding more bytes than declared, with no 0xC0 in between, rejects the frame. As a
            // result, the loop can only finish with the declared count when the frame's last byte
            // is the last buffered byte.
            if (expectedTotalLength > 0 && decoded.size > expectedTotalLength) {
                return SlipFrameResult(SlipFrameStatus.INVALID)
            }
        }
        /**
         * rawSize = rawLength here covers exactly the frame's raw bytes, because the check above
         * rejects any overshoot. With fewer bytes decoded than declared, the result is INCOMPLETE
         * and the caller waits.
         */
        if (expectedTotalLength > 0 && decoded.size == expectedTotalLength) {
            return finalizeSlipDecodedFrame(decoded, rawLength, trailingEndMissing = true)
        }
        return SlipFrameResult(SlipFrameStatus.INCOMPLETE)
    }

    /**
     * Checks a decoded frame's length and CRC. The received CRC is the last two bytes read low
     * byte first; for example, a frame ending 34 12 carries 0x1234. It is compared with the value
     * CRC16.modbus returns for all the bytes before it. On a mismatch, only the single frame
     * matched by isKnownHbusEnterUpgradeAck still completes; any other mismatch is logged and
     * gives INVALID.
     */
    private fun finalizeSlipDecodedFrame(decodedList: List<Byte>, rawSize: Int, trailingEndMissing: Boolean): SlipFrameResult {
        if (decodedList.size < 6) return SlipFrameResult(SlipFrameStatus.INVALID)
        val decodedBuffer = decodedList.toByteArray()
        // Copies everything except the last two bytes; for a 6-byte frame, these are the length
        // byte plus three bytes.
        val payloadWithoutCrc = decodedBuffer.copyOf(decodedBuffer.size - 2)
        val calculatedCrc = CRC16.modbus(payloadWithoutCrc, payloadWithoutCrc.size)
        val receivedCrc = (decodedBuffer[decodedBuffer.size - 2].toInt() and 0xFF) or
            ((decodedBuffer[decodedBuffer.size - 1].toInt() and 0xFF) shl 8)
        if (receivedCrc != calculatedCrc) {
            if (isKnownHbusEnterUpgradeAck(decodedBuffer, receivedCrc)) {
                LogUtils.w(Common.now() + " Accept HBUS enter-upgrade ack with known CRC quirk: " + decodedBuffer.toHexString() + ", actual=" + receivedCrc.toHexString() + ", expected=" + calculatedCrc.toHexString())
                return SlipFrameResult(SlipFrameStatus.COMPLETE, rawSize, decodedBuffer)
            }
            LogUtils.e(Common.now() + " SLIP CRC ERROR Byte: " + decodedBuffer.toHexString() + ", size: " + decodedBuffer.size + ", actual=" + receivedCrc.toHexString() + ", expected=" + calculatedCrc.toHexString())
            return SlipFrameResult(SlipFrameStatus.INVALID)
        }
        // Only logging depends on trailingEndMissing; the result is COMPLETE either way, with
        // rawSize as computed by the caller.
        if (trailingEndMissing) {
            LogUtils.w(Common.now() + " Accept HBUS SLIP frame without trailing C0: " + decodedBuffer.toHexString())
        }
        return SlipFrameResult(SlipFrameStatus.COMPLETE, rawSize, decodedBuffer)
    }

    /**
     * True for any of the three Constant.FUNC_DEVICE_TD codes. dispatchHbusMessage uses this to
     * give those frames direction 3.
     */
    private fun isHbusDeviceTelemetryFunc(funcCode: Int): Boolean {
        return funcCode == Constant.FUNC_DEVICE_TD || funcCode == Constant.FUNC_DEVICE_TD_1 || funcCode == Constant.FUNC_DEVICE_TD_2
    }

    /**
     * Matches one fixed 6-byte frame: length byte 0x06, byte 1 with its top two bits 01 (the low
     * six bits are ignored), byte 2 0x00, byte 3 0x05, and a received CRC of exactly 0xF3C1.
     * finalizeSlipDecodedFrame consults it only after the computed CRC has failed to match.
     */
    private fun isKnownHbusEnterUpgradeAck(payload: ByteArray, actualCrc: Int): Boolean {
        if (payload.size != 6) return false
        if ((payload[0].toInt() and 0xFF) != 0x06) return false
        if ((payload[1].toInt() and 0xC0) != 0x40) return false
        if ((payload[2].toInt() and 0xFF) != 0x00) return false
        if ((payload[3].toInt() and 0xFF) != 0x05) return false
        return actualCrc == 0xF3C1
    }

    /**
     * Applied to the decoded SLIP payload only. The result may be null, and dispatchHbusMessage
     * then reads the address from the payload bytes itself.
     */
    private fun parseHbusFrame(payload: ByteArray): HbusFrame? {
        return HbusFrame.fromPayload(payload)
    }

    /**
     * Receives every delivered frame. While it is null, frames are still consumed from the buffer
     * but reach no one. The setter is given the JVM name assignListener because setListener below
     * would otherwise have the same signature as the generated setter.
     */
    @set:JvmName("assignListener") var listener: ClientListener? = null

    /**
     * Setting 0 makes subWiFiData detect the frame family again from the next first byte.
     */
    fun setType(type: Int) {
        // Writes the same property as the assignType setter. The property setter is renamed on the
        // JVM because this function already compiles to setType(int).
        this.type = type
    }

    /**
     * Replaces any earlier listener. Only a non-null value can be set through this function; the
     * property setter also accepts null.
     */
    fun setListener(listener: ClientListener) {
        this.listener = listener
    }

    /**
     * Parses at most one frame from the head of the data buffer. Returns true after a frame is
     * delivered or bytes are dropped. It also returns true in some wait cases where nothing is
     * consumed: short A5 07/09/10 frames during detection, incomplete SLIP frames and short 0x9B
     * frames. Returns false when more bytes are needed or no start byte was found. Holds the same
     * lock as subBleData.
     */
    fun subWiFiData(): Boolean {
        // Locks on this instance, the same monitor subBleData uses, so the two never interleave
        // their buffer reads and type writes. subWiFi and subBle do not take this lock.
        synchronized(this) {
            val buffer = dataBuffer.allData
            // Stays -1 unless a branch finds a complete candidate frame; the delivery step at the
            // end runs only for a positive length. hbusPayload carries the decoded SLIP bytes from
            // a SLIP branch to that step.
            var dataLength = -1
            var hbusPayload: ByteArray? = null
            // Every layout needs at least four bytes to choose a branch. Because of this early
            // return, the later dataSize >= 4 checks in the A5 branches always pass.
            if (dataBuffer.dataSize < 4) return false
            // With type 0, the head byte picks a family and stores its number in type, and later
            // calls go straight to that family's branch. A value with no branch here, such as 7,
            // which only subBleData sets, leaves dataLength at -1, so the call returns false.
            when (type) {
                0 -> {
                    // A5 00 to A5 03 open a four-byte frame whose third byte is the bitwise
                    // inverse of the second and whose fourth byte is 0x5A; for example, A5 01 FE
                    // 5A.
                    if (buffer[0] == 0xA5.toByte()) {
                        when (val b = buffer[1]) {
                            0x00.toByte(), 0x01.toByte(), 0x02.toByte(), 0x03.toByte() -> {
                                if (dataBuffer.dataSize >= 4) {
                                    if (buffer[2] == b.inv() && buffer[3] == 0x5A.toByte()) {
                                        this.type = 1
                                        dataLength = 4
                                    } else {
                                        // A bad frame drops only its first byte, so the next byte
                                        // is tried as a head on the following call. The same
                                        // one-byte drop appears after each failed check below.
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            // The total length is 8 plus byte 2 read unsigned; for example, byte 2
                            // = 0x10 gives 24 bytes. During detection the closing 0x5A is not
                            // checked, while type 1 mode requires it.
                            0x07.toByte(), 0x09.toByte(), 0x10.toByte() -> {
                                val length = 8 + (buffer[2].toInt() and 0xFF)
                                if (length > dataBuffer.dataSize) {
                                    return true
                                } else {
                                    this.type = 1
                                    dataLength = length
                                }
                            }
                            else -> {
                                // Any other second byte after A5 drops just the A5; here, unlike
                                // type 1 mode, there is no scan ahead to a lead byte.
                                dataBuffer.release(buffer[0], 1)
                                return true
                            }
                        }
                    } else if (buffer[0] == 0x55.toByte()) {
                        if (buffer[1] == 0x01.toByte() || buffer[1] == 0x03.toByte() || buffer[1] == 0x05.toByte() || buffer[1] == 0x06.toByte() || buffer[1] == 0x07.toByte()) {
                            // Bytes 2 and 3 hold a payload length, and the frame is that length
                            // plus 6. The CRC is the last two bytes, passed in wire order and
                            // checked against the first payload + 4 bytes. For example, 00 10
                            // gives a 22-byte frame with the CRC over 20 bytes. A short buffer
                            // returns false without setting type.
                            val payloadLength = buffer.readUInt16BE(2)
                            dataLength = payloadLength + 6
                            if (dataBuffer.dataSize < dataLength) {
                                return false
                            }
                            val dataBuff = buffer.take(dataLength).toByteArray()
                            val prefixLength = payloadLength + 4
                            val responsePrefix = dataBuff.take(prefixLength).toByteArray()
                            val checkCode = byteArrayOf(dataBuff[prefixLength], dataBuff[prefixLength + 1])
                            if (CRC16.compare(checkCode, responsePrefix)) {
                                this.type = 6
                            } else {
                                dataBuffer.release(buffer[0], 1)
                                return true
                            }
                        } else {
                            dataBuffer.release(buffer[0], 1)
                            return true
                        }
                    } else if (buffer[0] == 0x9B.toByte()) {
                        // A 9B 16 frame is 24 (0x18) bytes, with the CRC in bytes 22 and 23
                        // checked in wire order against the first 22. A short frame waits through
                        // the lastLength rule, and a full frame sets type 4.
                        if (buffer[1] == 0x16.toByte()) {
                            if (dataBuffer.dataSize >= 0x18) {
                                lastLength = 0
                                val dataBuff = buffer.take(0x18).toByteArray()
                                val responsePrefix = dataBuff.take(0x16).toByteArray()
                                val checkCode = byteArrayOf(dataBuff[0x16], dataBuff[0x17])
                                if (CRC16.compare(checkCode, responsePrefix)) {
                                    this.type = 4
                                    dataLength = 0x18
                                } else {
                                    dataBuffer.release(buffer[0], 1)
                                    return true
                                }
                            } else {
                                if (lastLength == dataBuffer.dataSize) {
                                    dataBuffer.release(buffer[0], 1)
                                } else {
                                    lastLength = dataBuffer.dataSize
                                }
                                return true
                            }
                        } else if (buffer[1] == 0x9B.toByte()) {
                            // A 9B 9B frame is 13 bytes, must end with 0xB9 at index 12, and has
                            // no CRC check.
                            if (dataBuffer.dataSize >= 0x0D) {
                                lastLength = 0
                                if (buffer[12] == 0xB9.toByte()) {
                                    this.type = 3
                                    val tempLength = 0x0D
                                    dataLength = tempLength
                                } else {
                                    dataBuffer.release(buffer[0], 1)
                                    return true
                                }
                            } else {
                                if (lastLength == dataBuffer.dataSize) {
                                    dataBuffer.release(buffer[0], 1)
                                } else {
                                    lastLength = dataBuffer.dataSize
                                }
                                return true
                            }
                        } else if (buffer[1] == 0x9E.toByte()) {
                            // A 9B 9E frame is 160 (0xA0) bytes, with the CRC in bytes 158 and 159
                            // checked against the first 158 (0x9E).
                            if (dataBuffer.dataSize >= 0xA0) {
                                lastLength = 0
                                val dataBuff = buffer.take(0xA0).toByteArray()
                                val responsePrefix = dataBuff.take(0x9E).toByteArray()
                                val checkCode = byteArrayOf(dataBuff[0x9E], dataBuff[0x9F])
                                if (CRC16.compare(checkCode, responsePrefix)) {
                                    this.type = 3
                                    dataLength = 0xA0
                                } else {
                                    dataBuffer.release(buffer[0], 1)
                                    return true
                                }
                            } else {
                                if (lastLength == dataBuffer.dataSize) {
                                    dataBuffer.release(buffer[0], 1)
                                } else {
                                    lastLength = dataBuffer.dataSize
                                }
                                return true
                            }
                        } else {
                            // For any other second byte, no decision is made until 20 bytes are
                            // buffered. 0xB9 at index 19 closes a 20-byte frame. 0x9B at index 19
                            // is left in place as the start of what follows, so only 19 bytes are
                            // delivered.
                            if (dataBuffer.dataSize >= 20) {
                                lastLength = 0
                                when (buffer[19]) {
                                    0xB9.toByte() -> {
                                        this.type = 3
                                        dataLength = 20
                                    }
                                    0x9B.toByte() -> {
                                        this.type = 3
                                        dataLength = 19
                                    }
                                    else -> {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            } else {
                                if (lastLength == dataBuffer.dataSize) {
                                    dataBuffer.release(buffer[0], 1)
                                } else {
                                    lastLength = dataBuffer.dataSize
                                }
                                return true
                            }
                        }
                    } else if (buffer[0] == 0x01.toByte()) {
                        // 01 03 00 18 gives 0x18 + 3 = 27 bytes, and 01 03 0E gives 0x0E + 5 = 19.
                        // type is set to 5 before any size check; a short buffer reaches the final
                        // check, returns false, and the next call already runs the type 5 branch.
                        if (buffer[1] == 0x03.toByte() && buffer[2] == 0x00.toByte() && buffer[3] == 0x18.toByte()) {
                            this.type = 5
                            dataLength = buffer[3].toInt() + 3
                        } else if (buffer[1] == 0x03.toByte() && buffer[2] == 0x0E.toByte()) {
                            this.type = 5
                            dataLength = buffer[2] + 5
                        } else {
                            dataBuffer.release(buffer[0], 1)
                            return true
                        }
                    } else if (buffer[0] == 0xFE.toByte()) {
                        // type becomes 2 as soon as 0xFE is seen, even when false is returned
                        // below because only 7 or fewer bytes are buffered.
                        this.type = 2
                        // More than 7 bytes are needed because bytes 3 to 6 (function byte,
                        // address, length) are read before any frame-size check.
                        if (dataBuffer.dataSize > 7) {
                            // Byte 3 selects the layout. The length comes from the frame for 0x03,
                            // 0x17, 0x19 and 0x20; it is fixed at 10 for 0x06 and 0x10, at 9 for
                            // 0x00 and 0x83/86/90/97, and at 12 for 0x41. In each case the last
                            // two bytes go to CRC16.compare last byte first, together with every
                            // byte before them.
                            when (buffer[3].toInt() and 0xFF) {
                                0x03 -> {
                                    // The length is byte 6 read unsigned plus 9; for example, byte
                                    // 6 = 0x10 gives 25 bytes with the CRC over the first 23. When
                                    // bytes 4 and 5 equal Constant.ADDR_INFO, the size is logged.
                                    dataLength = (buffer[6].toInt() and 0xFF) + 9
                                    if (buffer.readUInt16BE(4) == Constant.ADDR_INFO) {
                                        LogUtils.e(Common.now() + " size: " + dataLength)
                                    }
                                    if (dataBuffer.dataSize < dataLength) {
                                        return false
                                    } else {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        val checkCode = byteArrayOf(
                                            dataBuff[dataLength - 1],
                                            dataBuff[dataLength - 2]
                                        )
                                        val responsePrefix =
                                            dataBuff.take(dataLength - 2).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                            //正常的数据
                                        } else {
                                            LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    }
                                }
                                0x17 -> {
                                    // The length is the 16-bit field at bytes 6 and 7 plus 10, so
                                    // a field of 01 00 gives 266 bytes. Frames whose bytes 4 and 5
                                    // equal Constant.ADDR_RECORD_FILE are logged in full before
                                    // the CRC check.
                                    dataLength = buffer.readUInt16BE(6) + 10
                                    if (dataBuffer.dataSize < dataLength) {
                                        return false
                                    } else {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        if (buffer.readUInt16BE(4) == Constant.ADDR_RECORD_FILE) {
                                            LogUtils.e(Common.now() + " Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                        }
                                        val checkCode =
                                            byteArrayOf(dataBuff[dataLength - 1], dataBuff[dataLength - 2])
                                        val responsePrefix =
                                            dataBuff.take(dataLength - 2).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                            //正常的数据
                                        } else {
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    }
                                }
                                0x06, 0x10 -> {
                                    // A fixed 10-byte frame whose CRC bytes 8 and 9 cover the
                                    // first 8 bytes.
                                    dataLength = 10
                                    if (dataBuffer.dataSize >= dataLength) {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        val checkCode = byteArrayOf(dataBuff[9], dataBuff[8])
                                        val responsePrefix = dataBuff.take(8).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                        } else {
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    } else {
                                        return false
                                    }

                                }
                                // Fixed 9 bytes here; subBleData treats 0x00 as 12 bytes.
                                0x00 -> {
                                    dataLength = 9
                                    if (dataBuffer.dataSize >= dataLength) {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        val checkCode = byteArrayOf(dataBuff[8], dataBuff[7])
                                        val responsePrefix = dataBuff.take(7).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                        } else {
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    } else {
                                        return false
                                    }

                                }
                                0x41 -> {
                                    // A fixed 12-byte frame whose CRC bytes 10 and 11 cover the
                                    // first 10 bytes.
                                    dataLength = 12
                                    if (dataBuffer.dataSize >= dataLength) {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        val checkCode = byteArrayOf(dataBuff[11], dataBuff[10])
                                        val responsePrefix = dataBuff.take(10).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                        } else {
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    } else {
                                        return false
                                    }
                                }
                                0x83, 0x86, 0x90, 0x97 -> {
                                    dataLength = 9
                                    if (dataBuffer.dataSize >= dataLength) {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        val checkCode = byteArrayOf(dataBuff[8], dataBuff[7])
                                        val responsePrefix = dataBuff.take(7).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                            // Valid packet
                                        } else {
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    } else {
                                        return false
                                    }
                                }
                                0x19 -> {
                                    // 0x19 and 0x20 use the same length rule as 0x03 (byte 6 plus
                                    // 9) and log the frame on a CRC error, but do no address-based
                                    // logging.
                                    dataLength = (buffer[6].toInt() and 0xFF) + 9
                                    if (dataBuffer.dataSize < dataLength) {
                                        return false
                                    } else {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        val checkCode = byteArrayOf(
                                            dataBuff[dataLength - 1],
                                            dataBuff[dataLength - 2]
                                        )
                                        val responsePrefix =
                                            dataBuff.take(dataLength - 2).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                            // Valid packet
                                        } else {
                                            LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    }
                                }
                                0x20 -> {
                                    dataLength = (buffer[6].toInt() and 0xFF) + 9
                                    if (dataBuffer.dataSize < dataLength) {
                                        return false
                                    } else {
                                        val dataBuff = buffer.take(dataLength).toByteArray()
                                        val checkCode = byteArrayOf(dataBuff[dataLength - 1],
                                            dataBuff[dataLength - 2])
                                        val responsePrefix =
                                            dataBuff.take(dataLength - 2).toByteArray()
                                        if (CRC16.compare(checkCode, responsePrefix)) {
                                            // Valid packet
                                        } else {
                                            LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                            dataBuffer.release(buffer[0], 1)
                                            return true
                                        }
                                    }
                                }
                                else -> {
                                    // Unknown layout: drop bytes up to the next byte from
                                    // isBleLeadByte, looking from index 1 to the second-to-last
                                    // byte. If none is found, dataLength stays -1 and false is
                                    // returned.
                                    for (i in 1 until dataBuffer.dataSize - 1) {
                                        if (isBleLeadByte(buffer[i])) {
                                            dataBuffer.release(buffer[0],  i)
                                            return true
                                        }
                                    }
                                }
                            }
                        } else {
                            return false
                        }
                    } else if (buffer[0] == 0xC0.toByte()) {
                        // SLIP frame; a COMPLETE result locks subWiFiData to type 8.
                        val result = parseSlipFrame(buffer, dataBuffer.dataSize)
                        when (result.status) {
                            SlipFrameStatus.COMPLETE -> {
                                dataLength = result.rawSize
                                hbusPayload = result.decoded
                                this.type = 8
                            }
                            SlipFrameStatus.SKIP_SEPARATOR -> {
                                dataBuffer.release(buffer[0], result.rawSize)
                                return true
                            }
                            SlipFrameStatus.INVALID -> {
                                dataBuffer.release(buffer[0], 1)
                                return true
                            }
                            SlipFrameStatus.INCOMPLETE -> return true
                        }
                    } else {
                        // Logs up to 32 leading bytes on every call that reaches this point,
                        // before the resync scan.
                        LogUtils.e(Common.now() + " Byte: " + buffer.toHexString(32))
                        // No known start byte. The buffer skips ahead to the next byte from
                        // isWiFiLeadByte. The scan starts at index 1 because byte 0 is already
                        // rejected, and it stops before the last byte.
                        for (i in 1 until dataBuffer.dataSize - 1) {
                            if (isWiFiLeadByte(buffer[i])) {
                                dataBuffer.release(buffer[0], i)
                                return true
                            }
                        }
                        return false
                    }
                }
                // Type 1 mode handles only A5 frames. Unlike detection, a short A5 07/09/10 frame
                // returns false here. A full one must also have 0x5A as its last byte; otherwise
                // false is returned and nothing is dropped.
                1 -> {
                    if (buffer[0] == 0xA5.toByte()) {
                        when (val b = buffer[1]) {
                            0x00.toByte(), 0x01.toByte(), 0x02.toByte(), 0x03.toByte() -> {
                                if (dataBuffer.dataSize >= 4) {
                                    if (buffer[2] == b.inv() && buffer[3] == 0x5A.toByte()) {
                                        dataLength = 4
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            0x07.toByte(), 0x09.toByte(), 0x10.toByte() -> {
                                dataLength = 8 + (buffer[2].toInt() and 0xFF)
                                if (dataLength > dataBuffer.dataSize) {
                                    return false
                                } else if (buffer[dataLength-1] == 0x5A.toByte()){
                                } else {
                                    return false
                                }
                            }
                            else -> {
                                // An A5 with an unknown second byte is skipped up to the next
                                // isWiFiLeadByte byte at index 1 or later. With no such byte,
                                // false is returned and the buffer is kept.
                                for (i in 1 until dataBuffer.dataSize - 1) {
                                    if (isWiFiLeadByte(buffer[i])) {
                                        dataBuffer.release(buffer[0], i)
                                        return true
                                    }
                                }
                                return false
                            }
                        }
                    } else {
                        for (i in 1 until dataBuffer.dataSize - 1) {
                            if (isWiFiLeadByte(buffer[i])) {
                                dataBuffer.release(buffer[0], i)
                                return true
                            }
                        }
                        return false
                    }
                }
                // Type 2 mode repeats the 0xFE layouts from detection but never looks at byte 0,
                // so any head byte is parsed with the 0xFE rules. A failed CRC still drops one
                // byte, and an unknown byte 3 scans for an isBleLeadByte byte.
                2 -> {
                    this.type = 2
                    if (dataBuffer.dataSize > 7) {
                        when (buffer[3].toInt() and 0xFF) {
                            0x03 -> {
                                dataLength = (buffer[6].toInt() and 0xFF) + 9
                                if (buffer.readUInt16BE(4) == Constant.ADDR_INFO) {
                                    LogUtils.e(Common.now() + " size: " + dataLength)
                                }
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(
                                        dataBuff[dataLength - 1],
                                        dataBuff[dataLength - 2]
                                    )
                                    val responsePrefix =
                                        dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        //正常的数据
                                    } else {
                                        LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            0x17 -> {
                                dataLength = buffer.readUInt16BE(6) + 10
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    if (buffer.readUInt16BE(4) == Constant.ADDR_RECORD_FILE) {
                                        LogUtils.e(Common.now() + " Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                    }
                                    val checkCode =
                                        byteArrayOf(dataBuff[dataLength - 1], dataBuff[dataLength - 2])
                                    val responsePrefix = dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        //正常的数据
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            0x06, 0x10 -> {
                                dataLength = 10
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[9], dataBuff[8])
                                    val responsePrefix = dataBuff.take(8).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            0x00 -> {
                                dataLength = 9
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[8], dataBuff[7])
                                    val responsePrefix = dataBuff.take(7).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }

                            }
                            0x41 -> {
                                dataLength = 12
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[11], dataBuff[10])
                                    val responsePrefix = dataBuff.take(10).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            0x83, 0x86, 0x90, 0x97 -> {
                                dataLength = 9
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[8], dataBuff[7])
                                    val responsePrefix = dataBuff.take(7).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        // Valid packet
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            0x19 -> {
                                dataLength = (buffer[6].toInt() and 0xFF) + 9
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(
                                        dataBuff[dataLength - 1],
                                        dataBuff[dataLength - 2]
                                    )
                                    val responsePrefix =
                                        dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        // Valid packet
                                    } else {
                                        LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            0x20 -> {
                                dataLength = (buffer[6].toInt() and 0xFF) + 9
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[dataLength - 1],
                                        dataBuff[dataLength - 2])
                                    val responsePrefix =
                                        dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        // Valid packet
                                    } else {
                                        LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            else -> {
                                for (i in 1 until dataBuffer.dataSize - 1) {
                                    if (isBleLeadByte(buffer[i])) {
                                        dataBuffer.release(buffer[0], i)
                                        return true
                                    }
                                }
                                return false
                            }
                        }
                    } else {
                        return false
                    }
                }
                // Type 3 mode keeps the 0x9B rules from detection and adds one: exactly 19
                // buffered bytes of a generic 9B frame are taken as a 19-byte frame without
                // looking at index 19. Other head bytes are skipped only once more than 200 bytes
                // are buffered; until then false is returned and nothing moves.
                3 -> {
                    if (buffer[0] == 0x9B.toByte() && buffer[1] == 0x9B.toByte()) {
                        if (dataBuffer.dataSize >= 0x0D) {
                            lastLength = 0
                            if (buffer[12] == 0xB9.toByte()) {
                                dataLength = 0x0D
                            } else {
                                dataBuffer.release(buffer[0], 1)
                                return true
                            }
                        } else {
                            if (lastLength == dataBuffer.dataSize) {
                                dataBuffer.release(buffer[0], 1)
                            } else {
                                lastLength = dataBuffer.dataSize
                            }
                            return true
                        }
                    } else if (buffer[0] == 0x9B.toByte() && buffer[1] == 0x9E.toByte()) {
                        if (dataBuffer.dataSize >= 0xA0) {
                            lastLength = 0
                            val dataBuff = buffer.take(0xA0).toByteArray()
                            val responsePrefix = dataBuff.take(0x9E).toByteArray()
                            val checkCode = byteArrayOf(dataBuff[0x9E], dataBuff[0x9F])
                            if (CRC16.compare(checkCode, responsePrefix)) {
                                dataLength = 0xA0
                            } else {
                                dataBuffer.release(buffer[0], 1)
                                return true
                            }
                        } else {
                            if (lastLength == dataBuffer.dataSize) {
                                dataBuffer.release(buffer[0], 1)
                            } else {
                                lastLength = dataBuffer.dataSize
                            }
                            return true
                        }
                    } else if (buffer[0] == 0x9B.toByte()) {
                        if (dataBuffer.dataSize >= 0x14) {
                            if (buffer[19] == 0xB9.toByte()) {
                                lastLength = 0
                                dataLength = 0x14
                            } else if (buffer[19] == 0x9B.toByte()) {
                                lastLength = 0
                                dataLength = 0x13
                            } else {
                                dataBuffer.release(buffer[0], 1)
                                return true
                            }
                        } else if (dataBuffer.dataSize == 0x13) {
                            lastLength = 0
                            dataLength = 0x13
                        } else {
                            if (lastLength == dataBuffer.dataSize) {
                                dataBuffer.release(buffer[0], 1)
                            } else {
                                lastLength = dataBuffer.dataSize
                            }
                            return true
                        }
                    } else {
                        if (dataBuffer.dataSize > 200) {
                            for (i in 1 until dataBuffer.dataSize - 1) {
                                if (isWiFiLeadByte(buffer[i])) {
                                    dataBuffer.release(buffer[0], i)
                                    return true
                                }
                            }
                        }
                        return false
                    }
                }

                // Type 4 mode accepts only 9B 16 frames. A 9B with another second byte is skipped
                // at once, while any other head byte is skipped only past 200 buffered bytes.
                4 -> {
                    if (buffer[0] == 0x9B.toByte()) {
                        if (buffer[1] == 0x16.toByte()) {
                            if (dataBuffer.dataSize >= 0x18) {
                                lastLength = 0
                                val dataBuff = buffer.take(0x18).toByteArray()
                                val responsePrefix = dataBuff.take(0x16).toByteArray()
                                val checkCode = byteArrayOf(dataBuff[0x16], dataBuff[0x17])
                                if (CRC16.compare(checkCode, responsePrefix)) {
                                    dataLength = 0x18
                                } else {
                                    dataBuffer.release(buffer[0], 1)
                                    return true
                                }
                            } else {
                                if (lastLength == dataBuffer.dataSize) {
                                    dataBuffer.release(buffer[0], 1)
                                } else {
                                    lastLength = dataBuffer.dataSize
                                }
                                return true
                            }
                        } else {
                            for (i in 1 until dataBuffer.dataSize - 1) {
                                if (isWiFiLeadByte(buffer[i])) {
                                    dataBuffer.release(buffer[0], i)
                                    return true
                                }
                            }
                            return false
                        }
                    } else {
                        if (dataBuffer.dataSize > 200) {
                            for (i in 1 until dataBuffer.dataSize - 1) {
                                if (isWiFiLeadByte(buffer[i])) {
                                    dataBuffer.release(buffer[0], i)
                                    return true
                                }
                            }
                        }
                        return false
                    }
                }
                // Type 5 mode repeats the two 01 03 layouts from detection (27 and 19 bytes) with
                // no size check here. The final check holds delivery until the whole frame is
                // buffered.
                5 -> {
                    if (buffer[0] == 0x01.toByte()) {
                        if (buffer[1] == 0x03.toByte()) {
                            if (buffer[2] == 0x00.toByte() && buffer[3] == 0x18.toByte()) {
                                dataLength = buffer[3].toInt() + 3
                            } else if (buffer[2] == 0x0E.toByte()) {
                                dataLength = buffer[2] + 5
                            } else {
                                dataBuffer.release(buffer[0], 1)
                                return true
                            }
                        } else {
                            for (i in 1 until dataBuffer.dataSize - 1) {
                                if (isWiFiLeadByte(buffer[i])) {
                                    dataBuffer.release(buffer[0], i)
                                    return true
                                }
                            }
                            return false
                        }
                    } else {
                        if (dataBuffer.dataSize > 200) {
                            for (i in 1 until dataBuffer.dataSize - 1) {
                                if (isWiFiLeadByte(buffer[i])) {
                                    dataBuffer.release(buffer[0], i)
                                    return true
                                }
                            }
                        }
                        return false

                    }
                }
                // Type 6 mode takes 0x55 frames with length from bytes 2 and 3 plus 6, and no CRC
                // check. The resync scan starts at index 0, so a head that is itself a lead byte,
                // such as 0x55 with an unknown second byte, is dropped alone.
                6 -> {
                    if (buffer[0] == 0x55.toByte() && (buffer[1] == 0x01.toByte() || buffer[1] == 0x03.toByte() || buffer[1] == 0x05.toByte() || buffer[1] == 0x06.toByte() || buffer[1] == 0x07.toByte())) {
                        dataLength = buffer.readUInt16BE(2) + 6
                    } else {
                        for (i in 0 until dataBuffer.dataSize - 1) {
                            if (isWiFiLeadByte(buffer[i])) {
                                dataBuffer.release(buffer[0], if (i == 0) 1 else i)
                                return true
                            }
                        }
                        return false
                    }
                }
                // Every call in type 8 mode goes through parseSlipFrame; the status is handled
                // exactly as in the detection branch.
                8 -> {
                    val result = parseSlipFrame(buffer, dataBuffer.dataSize)
                    when (result.status) {
                        SlipFrameStatus.COMPLETE -> {
                            dataLength = result.rawSize
                            hbusPayload = result.decoded
                        }
                        SlipFrameStatus.SKIP_SEPARATOR -> {
                            dataBuffer.release(buffer[0], result.rawSize)
                            return true
                        }
                        SlipFrameStatus.INVALID -> {
                            dataBuffer.release(buffer[0], 1)
                            return true
                        }
                        SlipFrameStatus.INCOMPLETE -> return true
                    }
                }
            }
            // A positive length must be fully buffered before anything is delivered. This is where
            // early-detected 0x01 frames and type 5 and 6 frames wait for their remaining bytes.
            if (dataLength > 0 && dataBuffer.dataSize >= dataLength) {
                // For SLIP, the raw escaped bytes (rawSize) are released and the decoded bytes,
                // from the length byte through the CRC, go to the listener without delimiters or
                // escapes. Every other family hands over exactly the bytes taken from the buffer.
                val bufferData = if (type == 8 && hbusPayload != null) {
                    dataBuffer.release(buffer[0], dataLength)
                    hbusPayload
                } else {
                    dataBuffer.take(dataLength)
                }
                // Only type 8 bytes are parsed into an HbusFrame; for every other type hbusFrame
                // stays null.
                val hbusFrame = if (type == 8) parseHbusFrame(bufferData) else null
                if (bufferData.isNotEmpty()) {
                    // In subWiFiData, 0xFE frames report on channel 7, SLIP on channel 8 through
                    // dispatchHbusMessage, and the rest on channel 6. The direction is 3 for
                    // ADDR_MONITOR and for types 3-5, 2 for type 6, and 1 otherwise.
                    when (type) {
                        2 -> {
                            if (bufferData.readUInt16BE(4) == Constant.ADDR_MONITOR) {
                                listener?.onMessageResponseClient(bufferData, 7, 3)
                            } else {
                                listener?.onMessageResponseClient(bufferData, 7, 1)
                            }
                        }
                        3, 4, 5 -> listener?.onMessageResponseClient(bufferData, 6, 3)
                        6 -> listener?.onMessageResponseClient(bufferData, 6, 2)
                        8 -> dispatchHbusMessage(bufferData, hbusFrame)
                        else -> listener?.onMessageResponseClient(bufferData, 6, 1)
                    }
                }
                // true is returned even when no listener received anything, because the listener
                // was null or the bytes were empty.
                return true
            }
            return false
        }
    }

    /**
     * Sends a SLIP frame on channel 8. Without a parsed HbusFrame, funcCode is -1 and the address
     * falls back to bytes 4 and 5 of the decoded payload. The direction is 3 for a telemetry
     * function code or Constant.ADDR_MONITOR, and 1 otherwise.
     */
    private fun dispatchHbusMessage(bufferData: ByteArray, hbusFrame: HbusFrame?) {
        val funcCode = hbusFrame?.funcCode ?: -1
        val address = hbusFrame?.address ?: bufferData.readUInt16BE(4)
        val msgDir = if (isHbusDeviceTelemetryFunc(funcCode) || address == Constant.ADDR_MONITOR) 3 else 1
        listener?.onMessageResponseClient(bufferData, 8, msgDir)
    }

    /**
     * Parses at most one frame, choosing the layout from the first byte on every call instead of
     * locking a family. It writes type only to drive the final dispatch, and that write also
     * changes the mode subWiFiData uses next. Holds the same lock as subWiFiData.
     */
    fun subBleData(): Boolean {
        synchronized(this) {
            val buffer = dataBuffer.allData
            var dataLength = -1
            var hbusPayload: ByteArray? = null

            if (dataBuffer.dataSize < 4) return false
            // The head byte is checked again on every call; the type written below only drives the
            // final dispatch here.
            when (buffer[0]) {
                (0xA5.toByte()) -> {
                    // A5 frames follow the same rules as detection in subWiFiData, including
                    // returning true without consuming when an A5 07/09/10 frame is still short.
                    when (buffer[1]) {
                        0x00.toByte(), 0x01.toByte(), 0x02.toByte(), 0x03.toByte() -> {
                            if (dataBuffer.dataSize >= 4) {
                                if (buffer[2] == buffer[1].inv() && buffer[3] == 0x5A.toByte()) {
                                    type = 1
                                    dataLength = 4
                                } else {
                                    dataBuffer.release(buffer[0], 1)
                                    return true
                                }
                            } else {
                                return false
                            }
                        }
                        0x07.toByte(), 0x09.toByte(), 0x10.toByte() -> {
                            dataLength = 8 + (buffer[2].toInt() and 0xFF)
                            if (dataLength > dataBuffer.dataSize) {
                                return true
                            } else {
                                type = 1
                            }
                        }
                        else -> {
                            dataBuffer.release(buffer[0], 1)
                            return true
                        }
                    }
                }
                (0xFE.toByte()) -> {
                    // type is set to 2 before the size check, as in subWiFiData, so a short buffer
                    // still switches subWiFiData to type 2 mode.
                    type = 2
                    if (dataBuffer.dataSize > 7) {
                        when (buffer[3].toInt() and 0xFF) {
                            0x03 -> {
                                dataLength = (buffer[6].toInt() and 0xFF) + 9
                                // Logs the size for Constant.ADDR_DB_INFO, where subWiFiData
                                // checks Constant.ADDR_INFO.
                                if (buffer.readUInt16BE(4) == Constant.ADDR_DB_INFO) {
                                    LogUtils.e(Common.now() + " size: " + dataLength)
                                }
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(
                                        dataBuff[dataLength - 1],
                                        dataBuff[dataLength - 2]
                                    )
                                    val responsePrefix =
                                        dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        //正常的数据
                                    } else {
                                        LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            0x17 -> {
                                dataLength = buffer.readUInt16BE(6) + 10
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode =
                                        byteArrayOf(dataBuff[dataLength - 1], dataBuff[dataLength - 2])
                                    val responsePrefix = dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        //正常的数据
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            0x06, 0x10 -> {
                                dataLength = 10
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[9], dataBuff[8])
                                    val responsePrefix = dataBuff.take(8).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }

                            }
                            // 0x00 shares the 12-byte layout of 0x41 here; subWiFiData treats 0x00
                            // as 9 bytes.
                            0x00, 0x41 -> {
                                dataLength = 12
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[11], dataBuff[10])
                                    val responsePrefix = dataBuff.take(10).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            // A fixed 8-byte frame whose last two bytes are the CRC over the first
                            // 6; this layout exists only in subBleData.
                            0x43 -> {
                                dataLength = 8
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[dataBuff.size - 1], dataBuff[dataBuff.size - 2])
                                    val responsePrefix = dataBuff.take(dataBuff.size - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            // A fixed 9-byte frame: bytes 7 and 6 go to CRC16.compare as the check
                            // code for the first 6 bytes, and byte 8 is outside the check.
                            0x44 -> {
                                dataLength = 9
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    // CRC sits in front of the last byte
                                    val checkCode = byteArrayOf(dataBuff[dataBuff.size - 2], dataBuff[dataBuff.size - 3])
                                    val responsePrefix = dataBuff.take(dataBuff.size - 3).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            0x83, 0x86, 0x90, 0x97 -> {
                                dataLength = 9
                                if (dataBuffer.dataSize >= dataLength) {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[8], dataBuff[7])
                                    val responsePrefix = dataBuff.take(7).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        // Valid packet
                                    } else {
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                } else {
                                    return false
                                }
                            }
                            0x19 -> {
                                dataLength = (buffer[6].toInt() and 0xFF) + 9
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(
                                        dataBuff[dataLength - 1],
                                        dataBuff[dataLength - 2]
                                    )
                                    val responsePrefix =
                                        dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        // Valid packet
                                    } else {
                                        LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            0x20 -> {
                                dataLength = (buffer[6].toInt() and 0xFF) + 9
                                if (dataBuffer.dataSize < dataLength) {
                                    return false
                                } else {
                                    val dataBuff = buffer.take(dataLength).toByteArray()
                                    val checkCode = byteArrayOf(dataBuff[dataLength - 1],
                                        dataBuff[dataLength - 2])
                                    val responsePrefix =
                                        dataBuff.take(dataLength - 2).toByteArray()
                                    if (CRC16.compare(checkCode, responsePrefix)) {
                                        // Valid packet
                                    } else {
                                        LogUtils.e(Common.now() + " CRC ERROR Byte: " + dataBuff.toHexString() + ", size: " + dataLength)
                                        dataBuffer.release(buffer[0], 1)
                                        return true
                                    }
                                }
                            }
                            else -> {
                                for (i in 1 until dataBuffer.dataSize - 1) {
                                    if (isBleLeadByte(buffer[i])) {
                                        dataBuffer.release(buffer[0], i)
                                        return true
                                    }
                                }
                                return false
                            }
                        }
                    } else {
                        return false
                    }
                }
                (0x01.toByte()) -> {
                    // The 27-byte layout needs the header 01 03 00 24 00 07, while detection in
                    // subWiFiData gives 27 bytes to 01 03 00 18. The 19-byte layout needs 01 03
                    // 0E. From 27 bytes on, a head matching neither drops one byte; below 27 the
                    // call waits.
                    type = 5
                    if (dataBuffer.dataSize >= 27 && buffer[1] == 0x03.toByte() && buffer[2] == 0x00.toByte() && buffer[3] == 0x24.toByte() && buffer[4] == 0x00.toByte() && buffer[5] == 0x07.toByte()) {
                        dataLength = 27
                    } else if (dataBuffer.dataSize >= 19 && buffer[1] == 0x03.toByte() && buffer[2] == 0x0E.toByte()) {
                        dataLength = 19
                    } else if (dataBuffer.dataSize >= 27) {
                        dataBuffer.release(buffer[0], 1)
                        return true
                    } else {
                        return false
                    }
                }
                (0xC0.toByte()) -> {
                    // Handled as in subWiFiData. A COMPLETE frame sets type 8, which also puts
                    // subWiFiData into SLIP mode for its next call.
                    val result = parseSlipFrame(buffer, dataBuffer.dataSize)
                    when (result.status) {
                        SlipFrameStatus.COMPLETE -> {
                            dataLength = result.rawSize
                            hbusPayload = result.decoded
                            type = 8
                        }
                        SlipFrameStatus.SKIP_SEPARATOR -> {
                            dataBuffer.release(buffer[0], result.rawSize)
                            return true
                        }
                        SlipFrameStatus.INVALID -> {
                            dataBuffer.release(buffer[0], 1)
                            return true
                        }
                        SlipFrameStatus.INCOMPLETE -> return true
                    }
                }
                (0x9B.toByte()) -> {
                    // Every 9B head sets type 3, including 9B 16 frames that subWiFiData files
                    // under type 4. Here both report on channel 7 with direction 3.
                    type = 3
                    // 24-byte 9B 16 frame with a CRC over the first 22 bytes. Here the CRC bytes go
                    // to CRC16.compare last byte first, whereas subWiFiData passes them in wire
                    // order.
                    if (buffer[1] == 0x16.toByte() && dataBuffer.dataSize >= 24) {
                        val dataBuff = buffer.take(24).toByteArray()
                        val checkCode = byteArrayOf(dataBuff[23], dataBuff[22])
                        val responsePrefix = dataBuff.take(22).toByteArray()
                        if (CRC16.compare(checkCode, responsePrefix)) {
                            dataLength = 24
                        } else {
                            dataBuffer.release(buffer[0], 1)
                            return true
                        }
                    } else if (dataBuffer.dataSize >= 160 && buffer[1] == 0x9E.toByte()) {
                        dataLength = 160
                    } else if (dataBuffer.dataSize >= 0xD && buffer[1] == 0x9B.toByte()) {
                        dataLength = 0xD
                    } else if (dataBuffer.dataSize >= 20 && buffer[19] == 0xB9.toByte()) {
                        dataLength = 20
                    } else if (dataBuffer.dataSize >= 19 && (buffer[1] != 0x9E.toByte() && buffer[1] != 0x16.toByte())) {
                        dataLength = 19
                    } else if (dataBuffer.dataSize >= 160) {
                        dataBuffer.release(buffer[0], 1)
                        return true
                    } else {
                        // A short 9B 16 frame is abandoned when the four-byte A5 01 FE 5A frame
                        // follows in the buffer; everything before that A5 is dropped. indexOf
                        // finds only the first 0xA5, so an earlier A5 with other bytes after it
                        // stops the check.
                        if (dataBuffer.dataSize >= 6 && buffer[1] == 0x16.toByte()) {
                            val temp = buffer.indexOf(0xA5.toByte())
                            if (temp > 0 && buffer.drop(temp)
                                    .take(4).toByteArray()
                                    .contentEquals(byteArrayOf(0xA5.toByte(), 0x01.toByte(), 0xFE.toByte(), 0x5A.toByte()))
                            ) {
                                dataBuffer.release(buffer[0], temp)
                                return true
                            }
                        }
                        return false
                    }
                }
                else -> {
                    // 'E' (0x45) or 'O' (0x4F) start text replies of type 7. The first ten bytes
                    // are decoded as a String and searched for tokens, each with a fixed frame
                    // length: "ERR+AT" is six characters but takes 7 bytes, and "OK+PWDM" takes
                    // 15. A matched token with too few bytes returns false, and an unknown text
                    // drops one byte.
                    if (buffer[0] == (0x45.toByte()) || buffer[0] == (0x4F.toByte())) {
                        type = 7
                        val temp = buffer.take(10).toByteArray()
                        val result = String(temp)
                        if (result.contains("ERR+AT")) {
                            if (dataBuffer.dataSize >= 7) {
                                dataLength = 7
                            } else {
                                return false
                            }
                        } else if (result.contains("ERR+PWD") && !result.contains("ERR+PWDM")) {
                            if (dataBuffer.dataSize >= 8) {
                                dataLength = 8
                            } else {
                                return false
                            }
                        } else if (result.contains("ERR+BAUD")) {
                            if (dataBuffer.dataSize >= 9) {
                                dataLength = 9
                            } else {
                                return false
                            }
                        } else if (result.contains("ERR+NAME")) {
                            if (dataBuffer.dataSize >= 9) {
                                dataLength = 9
                            } else {
                                return false
                            }
                        } else if (result.contains("ERR+PWDM")) {
                            if (dataBuffer.dataSize >= 9) {
                                dataLength = 9
                            } else {
                                return false
                            }
                        } else if (result.contains("OK+PWD") && !result.contains("OK+PWDM")) {
                            if (dataBuffer.dataSize >= 8) {
                                dataLength = 8
                            } else {
                                return false
                            }
                        } else if (result.contains("OK+BAUD")) {
                            if (dataBuffer.dataSize >= 10) {
                                dataLength = 10
                            } else {
                                return false
                            }
                        } else if (result.contains("OK+NAME")) {
                            if (dataBuffer.dataSize >= 10) {
                                // OK+NAME takes every buffered byte, not a fixed count, once at
                                // least 10 are present.
                                dataLength = dataBuffer.dataSize
                            } else {
                                return false
                            }
                        } else if (result.contains("OK+PWDM")) {
                            if (dataBuffer.dataSize >= 15) {
                                dataLength = 15
                            } else {
                                return false
                            }
                        } else if (result.contains("ERR+PARA")) {
                            if (dataBuffer.dataSize >= 9) {
                                dataLength = 9
                            } else {
                                return false
                            }
                        } else {
                            dataBuffer.release(buffer[0], 1)
                            return true
                        }
                    } else {
                        // Resync to the next byte from isBleLeadByte. Index 0 never matches here,
                        // because every lead byte in that set is handled above, so at least one
                        // byte is dropped.
                        for (i in 0 until buffer.size - 1) {
                            if (isBleLeadByte(buffer[i])) {
                                LogUtils.e("release: $i, size: ${buffer.size} , buffer: ${buffer.toHexString(i + 1)}")
                                dataBuffer.release(buffer[0], i)
                                return true
                            }
                        }
                        return false
                    }
                }
            }
            // Delivery works as in subWiFiData, but every family except SLIP reports on channel 7.
            if (dataLength > 0 && dataBuffer.dataSize >= dataLength) {
                val bufferData = if (type == 8 && hbusPayload != null) {
                    dataBuffer.release(buffer[0], dataLength)
                    hbusPayload
                } else {
                    dataBuffer.take(dataLength)
                }
                val hbusFrame = if (type == 8) parseHbusFrame(bufferData) else null
                if (bufferData.isNotEmpty()) {
                    when (type) {
                        2 -> {
                            if (bufferData.readUInt16BE(4) == Constant.ADDR_MONITOR) {
                                listener?.onMessageResponseClient(bufferData, 7, 3)
                            } else {
                                listener?.onMessageResponseClient(bufferData, 7, 1)
                            }
                        }
                        3, 4, 5 -> listener?.onMessageResponseClient(bufferData, 7, 3)
                        6 -> listener?.onMessageResponseClient(bufferData, 7, 1)
                        // Text replies are the only family this method reports with direction 2.
                        7 -> listener?.onMessageResponseClient(bufferData, 7, 2)
                        8 -> dispatchHbusMessage(bufferData, hbusFrame)
                        else -> listener?.onMessageResponseClient(bufferData, 7, 1)
                    }
                }
                return true
            }
            return false
        }
    }

    /**
     * Cuts one 0x55 frame from the command buffer and reports it on channel 6 with direction 2. The
     * length is big-endian bytes 2-3 plus 6, and the CRC is not checked. Unlike subWiFiData and
     * subBleData, this runs without the instance lock.
     */
    fun subWiFi():Boolean {
        val buffer = dataBuffer.allCmd
        var dataLength=-1
        if (dataBuffer.cmdSize < 4) return false
        if (buffer[0] == 0x55.toByte()) {
            when(buffer[1]){
                0x01.toByte(), 0x03.toByte(), 0x05.toByte(), 0x06.toByte(), 0x07.toByte() -> {
                    // For example, bytes 2 and 3 = 00 0A give a 16-byte frame. With fewer bytes
                    // buffered, the final check returns false and the bytes stay for a later call.
                    dataLength = buffer.readUInt16BE(2) + 6
                }else -> {
                    // buffer[0] is 0x55 here, which is in isWiFiLeadByte, so the scan stops at 0
                    // and exactly one byte is dropped.
                    for (i in 0 until dataBuffer.cmdSize - 1) {
                        if (isWiFiLeadByte(buffer[i])) {
                            dataBuffer.releaseCmd( if (i == 0) 1 else i)
                            return true
                        }
                    }
                }
            }

        } else {
            // A lead byte that is itself in isWiFiLeadByte is dropped alone. Otherwise everything
            // up to the next such byte is dropped. If none is found, the buffer is left as it is
            // and false is returned.
            for (i in 0 until dataBuffer.cmdSize - 1) {
                if (isWiFiLeadByte(buffer[i])) {
                    dataBuffer.releaseCmd( if (i == 0) 1 else i)
                    return true
                }
            }
        }
        // No head check runs before delivery beyond the second byte. takeCmd supplies the frame,
        // and true is returned even when no listener is set.
        if (dataLength > 0 && dataBuffer.cmdSize >= dataLength) {
            val bufferData = dataBuffer.takeCmd(dataLength)
            if(bufferData.isNotEmpty()) listener?.onMessageResponseClient(bufferData, 6, 2)
            return true
        }
        return false
    }

    /**
     * Matches AT-style text replies by decoding the whole command array as one String, so a token
     * anywhere in it selects the length. The frame is still cut from index 0; OK+NAME takes
     * everything buffered. Unlike subBleData, it needs no 'E' or 'O' head and takes no lock. A
     * matched token with too few bytes returns false. Frames go to channel 7 with direction 2.
     */
    fun subBle():Boolean {
        val buffer = dataBuffer.allCmd
        var dataLength=-1
        if (dataBuffer.cmdSize < 4) return false
        val result = String(buffer)
        if (result.contains("ERR+AT")) {
            if (dataBuffer.cmdSize >= 7) {
                dataLength = 7
            }
        } else if (result.contains("ERR+PWD") && !result.contains("ERR+PWDM")) {
            if (dataBuffer.cmdSize >= 8) {
                dataLength = 8
            }
        } else if (result.contains("ERR+BAUD")) {
            if (dataBuffer.cmdSize >= 9) {
                dataLength = 9
            }
        } else if (result.contains("ERR+NAME")) {
            if (dataBuffer.cmdSize >= 9) {
                dataLength = 9
            }
        } else if (result.contains("ERR+PWDM")) {
            if (dataBuffer.cmdSize >= 9) {
                dataLength = 9
            }
        } else if (result.contains("OK+PWD") && !result.contains("OK+PWDM")) {
            if (dataBuffer.cmdSize >= 8) {
                dataLength = 8
            }
        } else if (result.contains("OK+BAUD")) {
            if (dataBuffer.cmdSize >= 10) {
                dataLength = 10
            }
        } else if (result.contains("OK+NAME")) {
            if (dataBuffer.cmdSize >= 10) {
                dataLength = dataBuffer.cmdSize
            }
        } else if (result.contains("OK+PWDM")) {
            if (dataBuffer.cmdSize >= 15) {
                dataLength = 15
            }
        } else if (result.contains("ERR+PARA")) {
            if (dataBuffer.cmdSize >= 9) {
                dataLength = 9
            }
        }else{
            // No known token anywhere in the array: one byte is dropped and true is returned, so
            // repeated calls shorten the text until a token starts closer to the head or the
            // buffer falls below 4 bytes.
            dataBuffer.releaseCmd(1)
            return true
        }
        if (dataLength > 0 && dataBuffer.cmdSize >= dataLength) {
            val bufferData = dataBuffer.takeCmd(dataLength)
            if(bufferData.isNotEmpty()) listener?.onMessageResponseClient(bufferData, 7, 2)
            return true
        }
        return false
    }

    /**
     * Bytes that can begin a frame for subWiFiData and for the command buffer: A5, 55, 9B, 01, FE
     * and C0. Some are written in decimal: 165 = 0xA5, 85 = 0x55, 155 = 0x9B, 254 = 0xFE.
     */
    private fun isWiFiLeadByte(data: Byte): Boolean {
        return data == 165.toByte() ||
                data == 85.toByte() ||
                data == 155.toByte() ||
                data == 1.toByte() || data == 254.toByte() || data == 0xC0.toByte()
    }

    /**
     * Lead bytes that subBleData recognises: the isWiFiLeadByte set without 0x55, plus 'E' (0x45)
     * and 'O' (0x4F) for text replies. subWiFiData uses this set when an 0xFE frame has an unknown
     * layout, so a 0x55 start is passed over there.
     */
    private fun isBleLeadByte(data: Byte): Boolean {
        return data == 165.toByte() ||
                data == 155.toByte() ||
                data == 1.toByte() ||
                data == 0x45.toByte() ||
                data == 0x4F.toByte() ||
                data == 0xFE.toByte() || data == 0xC0.toByte()
    }
}
