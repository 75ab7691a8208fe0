/*
 * Builds the byte packets the library sends to devices, in three wire formats, and each call
 * returns a new array. The public hbus methods all go through hbusFrame, which adds a length and
 * address header, a little-endian function code and a CRC16.modbus checksum, then passes the
 * result to slipEncode for SLIP framing. Packets that start with the target byte followed by 0xFE
 * and 0x04 use big-endian addresses and counts and end with a CRC16.modbus checksum, low byte
 * first. Packets that start with 0xA5 and end with 0x5A carry a CRC16.xmodem checksum just before
 * the 0x5A. The only shared state is the parameter buffer from Params, which only saveBuf reads.
 */
package com.miderex.hwlibrary.core

import android.util.SparseArray
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.help.CRC16
import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlibrary.impl.Params

object DataAct {
    /**
     * Shared Params singleton; saveBuf copies register contents out of its takeParamsBuf() array,
     * so that array must already hold current values when saveBuf is called.
     */
    private val escParams = Params.instance

    /**
     * Goes into the top two bits of HBUS header byte 1; hbusFrame masks it to two bits, so values
     * above 3 lose their high bits.
     */
    private const val HBUS_PARAM_FRAME_TYPE = 0b00
    /**
     * Largest id that fits in the six id bits of header byte 1. hbusRecognize and hbusSetId always
     * address it, and hbusSoftReset uses it by default.
     */
    const val HBUS_BROADCAST_ID = 0x3f

    /**
     * Applies SLIP framing: an END byte (0xC0) at each end, END inside the payload becomes ESC
     * ESC_END, and ESC becomes ESC ESC_ESC. Example: payload 01 C0 gives C0 01 DB DC C0. The
     * output grows by two bytes plus one for each escaped byte.
     */
    private fun slipEncode(payload: ByteArray): ByteArray {
        // Capacity covers only the two END bytes; the list grows if any byte needs escaping.
        val out = ArrayList<Byte>(payload.size + 2)
        val end = 0xC0.toByte()
        val esc = 0xDB.toByte()
        val escEnd = 0xDC.toByte()
        val escEsc = 0xDD.toByte()
        out.add(end)
        payload.forEach {
            when (it) {
                end -> {
                    out.add(esc)
                    out.add(escEnd)
                }
                esc -> {
                    out.add(esc)
                    out.add(escEsc)
                }
                else -> out.add(it)
            }
        }
        out.add(end)
        // Copies the boxed list back into a primitive array of exactly the encoded length.
        return ByteArray(out.size) { out[it] }
    }

    /**
     * Frame layout before SLIP: length, type and id byte, function code low then high, payload,
     * then CRC low then high. Example: an empty payload to id 5 with type 0 gives 06 05 lo hi
     * crcLo crcHi before encoding.
     */
    private fun hbusFrame(targetId: Int, funcCode: Int, payload: ByteArray = byteArrayOf(), frameType: Int = HBUS_PARAM_FRAME_TYPE): ByteArray {
        val frame = ByteArray(payload.size + 4)
        // Counts the whole unescaped packet: 4 header bytes, the payload and 2 CRC bytes. toByte
        // keeps only the low 8 bits, so payloads over 249 bytes make this byte wrap.
        frame[0] = (payload.size + 6).toByte()
        // Frame type goes in bits 7–6 and the target id in bits 5–0. Example: broadcast 0x3f with
        // type 0 gives 0x3F; id 0x41 is masked to 0x01.
        frame[1] = (((frameType and 0x03) shl 6) or (targetId and 0x3f)).toByte()
        frame[2] = (funcCode and 0xff).toByte()
        frame[3] = ((funcCode shr 8) and 0xff).toByte()
        if (payload.isNotEmpty()) {
            System.arraycopy(payload, 0, frame, 4, payload.size)
        }
        // The checksum covers the header and payload only. It is computed before SLIP escaping, so
        // escaping never changes the CRC bytes.
        val crc = CRC16.modbus(frame, frame.size)
        val packet = ByteArray(frame.size + 2)
        System.arraycopy(frame, 0, packet, 0, frame.size)
        packet[packet.size - 2] = (crc and 0xff).toByte()
        packet[packet.size - 1] = (crc shr 8).toByte()
        return slipEncode(packet)
    }

    /**
     * Sent to the broadcast id with a single 0x01 payload byte under the recognize function code.
     */
    fun hbusRecognize(): ByteArray {
        return hbusFrame(HBUS_BROADCAST_ID, Constant.FUNC_ID_RECOGNIZE, byteArrayOf(0x01), HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * Assigns an id by broadcast: the payload is the 4-byte unique code followed by the id masked
     * to six bits. Any other code length throws IllegalArgumentException before a frame is built.
     */
    fun hbusSetId(uniqueCode: ByteArray, targetId: Int): ByteArray {
        require(uniqueCode.size == 4) { "HBUS uniqueCode must be 4 bytes" }
        val payload = ByteArray(5)
        System.arraycopy(uniqueCode, 0, payload, 0, uniqueCode.size)
        payload[4] = (targetId and 0x3f).toByte()
        return hbusFrame(HBUS_BROADCAST_ID, Constant.FUNC_ID_SET, payload, HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * The caller supplies the function code, and the frame has no payload.
     */
    fun hbusGetInfo(targetId: Int, funcCode: Int): ByteArray {
        return hbusFrame(targetId, funcCode)
    }

    /**
     * The profile index is sent as one byte, so only its low 8 bits count.
     */
    fun hbusGetSingleProfileName(targetId: Int, profileIndex: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_SINGLE_PROFILE, byteArrayOf((profileIndex and 0xff).toByte()), HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusGetProfileCount(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_COUNT)
    }

    /**
     * Two one-byte fields, packet number then maximum length, each reduced to its low 8 bits.
     */
    fun hbusGetAllProfileNames(targetId: Int, packetNo: Int, maxLength: Int): ByteArray {
        val payload = byteArrayOf((packetNo and 0xff).toByte(), (maxLength and 0xff).toByte())
        return hbusFrame(targetId, Constant.FUNC_PARAM_ALL_PROFILE, payload, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusGetDefaultParams(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_DEFAULT)
    }

    fun hbusGetUserParams(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_USER_PARAM)
    }

    fun hbusGetParamTypes(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_TYPE)
    }

    fun hbusGetDynamicParams(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_DYNAMIC)
    }

    fun hbusGetParamMaxValues(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_MAX)
    }

    fun hbusGetAlias(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_ALIAS)
    }

    fun hbusGetDeviceExtVal(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_DEVICE_EXTVAL)
    }

    /**
     * type holds the clear flags of the fault storage in its low byte.
     */
    fun hbusClearFaultTriggerStorage(targetId: Int, type: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_DEVICE_CLEAR_FAULT_TRIGGER_STORAGE, byteArrayOf((type and 0xff).toByte()))
    }

    /**
     * The optional data is sent as is, and an empty array gives a header-only frame. The sibling
     * methods that take a data argument follow the same rule.
     */
    fun hbusGetParamCategories(targetId: Int, data: ByteArray = byteArrayOf()): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_CATEGORY, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusGetParamNames(targetId: Int, data: ByteArray = byteArrayOf()): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_NAME, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusGetAllParamInfo(targetId: Int, data: ByteArray = byteArrayOf()): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_ALL, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusGetDefaultProfileName(targetId: Int, data: ByteArray = byteArrayOf()): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_GET_DEFAULT_PROFILE, data, HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * Puts the parameter count in front of the parameters. The count is the low 8 bits of
     * params.size, so a 256-byte block is announced as 0.
     */
    fun hbusSetAllParams(targetId: Int, params: ByteArray): ByteArray {
        val payload = ByteArray(params.size + 1)
        payload[0] = (params.size and 0xff).toByte()
        System.arraycopy(params, 0, payload, 1, params.size)
        return hbusFrame(targetId, Constant.FUNC_PARAM_SET_ALL, payload, HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * Index and value each take one byte, so values outside 0–255 are cut to their low 8 bits.
     */
    fun hbusSetSingleParam(targetId: Int, paramIndex: Int, value: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_SET_PARAM, byteArrayOf((paramIndex and 0xff).toByte(), (value and 0xff).toByte()), HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * Fixed 16-byte payload: the index, then at most 15 ASCII bytes of the name. Shorter names
     * leave trailing zero bytes and longer names are cut. Characters outside ASCII are replaced by
     * the charset encoder.
     */
    fun hbusSetProfileName(targetId: Int, profileIndex: Int, profileName: String): ByteArray {
        val nameBytes = profileName.toByteArray(Charsets.US_ASCII)
        val payload = ByteArray(16)
        payload[0] = (profileIndex and 0xff).toByte()
        System.arraycopy(nameBytes, 0, payload, 1, minOf(nameBytes.size, 15))
        return hbusFrame(targetId, Constant.FUNC_PARAM_SET_PROFILE, payload, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusSwitchProfile(targetId: Int, profileIndex: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_SWITCH_PROFILE, byteArrayOf((profileIndex and 0xff).toByte()), HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusResetFactory(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_RESET_FACTORY)
    }

    fun hbusResetProfileName(targetId: Int, data: ByteArray = byteArrayOf()): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_RESET_PROFILE, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusResetDefaultParams(targetId: Int, data: ByteArray = byteArrayOf()): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_RESET_DEFAULT, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusResetThrottleDefault(targetId: Int, data: ByteArray = byteArrayOf()): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_RESET_TH_DEFAULT, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusSetPwmRange(targetId: Int, data: ByteArray): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_SET_PWM_RANGE, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusSetAlias(targetId: Int, data: ByteArray): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_SET_ALIAS, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusSetDynamic(targetId: Int, data: ByteArray): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_SET_DYNAMIC, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusSetDigitalThrottleChannel(targetId: Int, data: ByteArray): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_PARAM_SET_DIGITAL_TH_CHANNEL, data, HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * With no argument this addresses the broadcast id.
     */
    fun hbusSoftReset(targetId: Int = HBUS_BROADCAST_ID): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_CTRL_RESET)
    }

    fun hbusSetBaud(targetId: Int, data: ByteArray): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_CTRL_SET_BAUD, data, HBUS_PARAM_FRAME_TYPE)
    }

    fun hbusEnterUpgrade(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_UPGRADE_IN)
    }

    /**
     * Payload is the packet number as 16-bit little-endian, then the data length as 16-bit
     * little-endian, then the data. Example: packet 0x0102 with 128 bytes starts 02 01 80 00.
     */
    fun hbusUpgradePacket(targetId: Int, packetNo: Int, firmwareData: ByteArray): ByteArray {
        val payload = ByteArray(firmwareData.size + 4)
        payload[0] = (packetNo and 0xff).toByte()
        payload[1] = ((packetNo shr 8) and 0xff).toByte()
        payload[2] = (firmwareData.size and 0xff).toByte()
        payload[3] = ((firmwareData.size shr 8) and 0xff).toByte()
        System.arraycopy(firmwareData, 0, payload, 4, firmwareData.size)
        return hbusFrame(targetId, Constant.FUNC_UPGRADE_PACKET, payload, HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * Same frame as hbusUpgradePacket; it only forwards its arguments.
     */
    fun hbusUpgradePackContent(targetId: Int, packetNo: Int, firmwareData: ByteArray): ByteArray {
        return hbusUpgradePacket(targetId, packetNo, firmwareData)
    }

    fun hbusUpgradeFirmwareCheck(targetId: Int, data: ByteArray): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_UPGRADE_FIRMWARE_CHECK, data, HBUS_PARAM_FRAME_TYPE)
    }

    /**
     * Same frame as hbusUpgradeFirmwareCheck; it only forwards its arguments.
     */
    fun hbusUpgradeFirmwareCrc(targetId: Int, data: ByteArray): ByteArray {
        return hbusUpgradeFirmwareCheck(targetId, data)
    }

    fun hbusHandshake(targetId: Int): ByteArray {
        return hbusFrame(targetId, Constant.FUNC_II_HAND)
    }

    /**
     * Fixed 12-byte packet: target, 0xFE, 0x04, function 'A', last packet number and size each
     * big-endian, two zero bytes, then the checksum of the first 10 bytes, low byte first. shr 8
     * keeps only the second byte, so values above 0xFFFF lose their upper bits.
     */
    fun pack(target:Byte,lastPackNo:Int,size:Int):ByteArray{
        val data = ByteArray(12)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 'A'.code.toByte()//全固件升级功能码
        data[4] = (lastPackNo shr 8).toByte()
        data[5] = (lastPackNo and 0xff).toByte()
        data[6] = (size shr 8).toByte()
        data[7] = (size and 0xff).toByte()
        data[8] = 0//文件名长度
        data[9] = 0
        val crc = CRC16.modbus(data, data.size - 2)
        data[10] = (crc and 0xff).toByte()
        data[11] = (crc shr 8).toByte()
        return data
    }

    /**
     * Same layout as pack, with the size field fixed at 0x0004 and byte 9 set to 1 instead of 0.
     */
    fun stopPack(target: Byte,lastPackNo: Int): ByteArray {
        val data = ByteArray(12)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 'A'.code.toByte()//全固件升级功能码
        data[4] = (lastPackNo shr 8).toByte()
        data[5] = (lastPackNo and 0xff).toByte()
        data[6] = 0x04
        data[7] = 0x00
        data[8] = 0//文件名长度
        data[9] = 0x01
        val crc = CRC16.modbus(data, data.size - 2)
        data[10] = (crc and 0xff).toByte()
        data[11] = (crc shr 8).toByte()
        return data
    }

    /**
     * Read/write packet that sends back count bytes of the shared parameter buffer, at the same
     * register address used for both read and write. Two bytes make one register. Example: addr 3
     * registers past ADDR_ESC_M_PARAMS_S with count 24 copies buffer bytes 6–29, and both register
     * counts are 12.
     */
    fun saveBuf(target:Byte,addr:Int,count:Int = 24):ByteArray{
        // 13 header bytes, count content bytes and 2 CRC bytes.
        val data = ByteArray(13+count + 2)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 0x17
        //读取地址
        data[4] = (addr shr 8).toByte()
        data[5] = (addr and 0xff).toByte()
        //长度
        data[6] = (count / 2 shr 8).toByte()
        data[7] = (count / 2 and 0xff).toByte()
        //写入地址
        data[8] = (addr shr 8).toByte()
        data[9] = (addr and 0xff).toByte()
        //长度
        data[10] = (count / 2 shr 8).toByte()
        data[11] = (count / 2 and 0xff).toByte()
        data[12] = (count and 0xff).toByte()//内容长度
        // arraycopy throws if addr is below the parameter start or if the range runs past the end
        // of the buffer.
        System.arraycopy(escParams.takeParamsBuf(),(addr - Constant.ADDR_ESC_M_PARAMS_S)*2,data,13,count)
        val crc = CRC16.modbus(data, data.size - 2)
        data[data.size - 2] = (crc and 0xff).toByte()
        data[data.size - 1] = (crc shr 8).toByte()
        return data
    }



    /**
     * Builds a 24-byte 0xA5…0x5A packet with a length byte of 16. Bytes 5–20 are copied from the
     * same offsets in last, so last must hold at least 21 bytes; bytes 3 and 4 stay zero.
     */
    fun firmwareCrc(last:ByteArray) : ByteArray{
        val data = ByteArray(24)
        data[0] = 0xA5.toByte()
        data[1] = 0x21
        data[2] = 16.toByte()
        System.arraycopy(last, 5, data, 5, 16)
        // The xmodem checksum covers bytes 0–20 and fills bytes 21–22, low byte first, ahead of
        // the 0x5A trailer.
        val crc = CRC16.xmodem(data, data.size - 3)
        data[data.size - 3] = (crc and 0xff).toByte()
        data[data.size - 2] = (crc shr 8).toByte()
        data[data.size - 1] = 0x5A.toByte()
        return data
    }

    /**
     * Writes one register: the address is big-endian, command is the high byte of the value and
     * the low byte is always 0.
     */
    fun singleBuf(target:Byte,addr:Int,command:Byte):ByteArray{
        val data = ByteArray(10)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 6.toByte()
        data[4] = (addr shr 8).toByte()
        data[5] = (addr and 0xff).toByte()
        data[6] = command
        data[7] = 0.toByte()
        val crc = CRC16.modbus(data, data.size - 2)
        data[8] = (crc and 0xff).toByte()
        data[9] = (crc shr 8).toByte()
        return data
    }


    /**
     * The register count is content.size / 2, and byte 8 holds the byte count. With an odd length
     * the register count rounds down, but every byte is still copied and checksummed.
     */
    fun multiBuf(target:Byte,addr:Int,content:ByteArray):ByteArray{
        val dataBuf = ByteArray(11+(content.size))
        dataBuf[0] = target
        dataBuf[1] = 0xFE.toByte()
        dataBuf[2] = 0x04
        dataBuf[3] = 16.toByte()
        dataBuf[4] = (addr shr 8).toByte()
        dataBuf[5] = (addr and 0xff).toByte()
        dataBuf[6] = ((content.size / 2) shr 8).toByte()
        dataBuf[7] = ((content.size / 2) and 0xff).toByte()
        dataBuf[8] = (content.size).toByte()//内容长度
        System.arraycopy(content,0,dataBuf,9,content.size)
        val crc = CRC16.modbus(dataBuf, dataBuf.size - 2)
        dataBuf[dataBuf.size - 2] = (crc and 0xff).toByte()
        dataBuf[dataBuf.size - 1] = (crc shr 8).toByte()
        return dataBuf

    }

    /**
     * Combined read-then-write request. writeCount must equal content.size / 2, otherwise a plain
     * Exception is thrown. Example: 8 content bytes need writeCount 4.
     */
    fun rwBuf(target:Byte ,readAddr:Int,readCount:Int,writeAddr:Int,writeCount:Int,content:ByteArray): ByteArray {
        if (writeCount != content.size/2)throw Exception("写入寄存器数量与写入内容长度不符")
        val dataBuf = ByteArray(15+(content.size))
        dataBuf[0] = target
        dataBuf[1] = 0xFE.toByte()
        dataBuf[2] = 0x04
        dataBuf[3] = 23.toByte()
        //读取地址
        dataBuf[4] = (readAddr shr 8).toByte()
        dataBuf[5] = (readAddr and 0xff).toByte()
        //长度
        dataBuf[6] = (readCount shr 8).toByte()
        dataBuf[7] = (readCount and 0xff).toByte()
        //写入地址
        dataBuf[8] = (writeAddr shr 8).toByte()
        dataBuf[9] = (writeAddr and 0xff).toByte()
        //长度
        dataBuf[10] = (writeCount shr 8).toByte()
        dataBuf[11] = (writeCount and 0xff).toByte()
        dataBuf[12] = (content.size and 0xff).toByte()//内容长度
        System.arraycopy(content,0,dataBuf,13,content.size)
        val crc = CRC16.modbus(dataBuf, dataBuf.size - 2)
        dataBuf[dataBuf.size - 2] = (crc and 0xff).toByte()
        dataBuf[dataBuf.size - 1] = (crc shr 8).toByte()
        return dataBuf

    }

    /**
     * Requests count registers from addr; the packet has no content, so it is always 10 bytes.
     */
    fun readBuf(target:Byte,addr:Int,count:Int): ByteArray {
        val dataBuf = ByteArray(10)
        dataBuf[0] = target
        dataBuf[1] = 0xFE.toByte()
        dataBuf[2] = 0x04
        dataBuf[3] = 3.toByte()
        dataBuf[4] = (addr shr 8).toByte()
        dataBuf[5] = (addr and 0xff).toByte()
        dataBuf[6] = (count shr 8).toByte()
        dataBuf[7] = (count and 0xff).toByte()
        val crc = CRC16.modbus(dataBuf, dataBuf.size - 2)
        dataBuf[dataBuf.size - 2] = (crc and 0xff).toByte()
        dataBuf[dataBuf.size - 1] = (crc shr 8).toByte()
        return dataBuf

    }

    /**
     * Picks one of three shapes. Commands 0x01–0x03, 0x05 and 0x20 get the 4-byte form A5 cmd ~cmd
     * 5A. Because Byte is signed, 0x00 and 0x80–0xFF are also not above 0x03 and get this form.
     * Commands 0x09 and 0x0A for models other than the two AIRPLANE names carry the current
     * profile. All other commands get an 8-byte form with no data.
     */
    fun command(command:Byte,escInfo: EscInfo,nowProfile:Int):ByteArray{
        if (command > 0x03 && command != 0X05.toByte() && command != 0X20.toByte()){
            // Even for 0x09 or 0x0A, the two AIRPLANE model strings take the no-data branch.
            if ((command != 0X09.toByte() && command != 0X0A.toByte()) || escInfo.model == "AIRPLANE" || escInfo.model == "AIRPLANE_PID"){
                val buf =  ByteArray(5+3)

                buf[0] = 0xA5.toByte()
                buf[1] = command
                buf[2] = 0x00
                buf[3] = 0x00
                buf[4] = 0x00
                val crc = CRC16.xmodem(buf, buf.size - 3)
                buf[buf.size-3] = (crc and 0xff).toByte()
                buf[buf.size-2] = (crc shr 8).toByte()
                buf[buf.size-1] = 0x5A.toByte()
                return buf
            } else {
                // Length byte 1, two zero bytes, then the profile index. The checksum covers the
                // first 6 bytes.
                val dataBuf1 = ByteArray(6+3)
                dataBuf1[0] = 0xA5.toByte()
                dataBuf1[1] = command
                //数据长度
                dataBuf1[2] = 0x01
                dataBuf1[3] = 0x00
                dataBuf1[4] = 0x00
                dataBuf1[5] = (nowProfile and 0xff).toByte()
                val crc = CRC16.xmodem(dataBuf1, dataBuf1.size - 3)
                dataBuf1[dataBuf1.size-3] = (crc and 0xff).toByte()
                dataBuf1[dataBuf1.size-2] = (crc shr 8).toByte()
                dataBuf1[dataBuf1.size-1] = 0x5A.toByte()
                return dataBuf1
            }
        }else{
            val buf1 =  ByteArray(4)
            buf1[0] = 0xA5.toByte()
            buf1[1] = command
            // Example: command 0x01 gives A5 01 FE 5A, because the inverted byte is 0xFE.
            buf1[2] = (command.toInt().inv() and 0xff).toByte()
            buf1[3] = 0x5A.toByte()
            return buf1
        }

    }

    /**
     * Same bytes as the short form that command returns for 0x00.
     */
    fun oldHeart():ByteArray{
        return byteArrayOf(0xA5.toByte(),0X00,0xFF.toByte(),0x5A.toByte())
    }

    /**
     * Splits length bytes of all, starting at offset, into 0xA5 packets with up to 16 data bytes
     * each, keyed by packet number. The loop runs to repeat inclusive, so length 40 gives packets
     * 16, 16 and 8. Length 32 gives two full packets plus a third with no data.
     */
    fun repackData(address:Byte,all:ByteArray, length:Int, offset:Int = 0): SparseArray<ByteArray> {
        val allContent = SparseArray<ByteArray>()
        //计算能整除多少个16字节
        val extra = length % 16
        val repeat = length / 16
        var copied = 0
        for (index in 0..repeat) {
            val realNum:Int = if (index==repeat) extra else 16

            val makeDat = ByteArray(5+realNum+3)
            //包头
            makeDat[0] = 0xA5.toByte()
            //地址
            makeDat[1] = address
            //数据长度
            makeDat[2] = realNum.toByte()
            //包号
            makeDat[3] = (index and 0xff).toByte()
            // Packet number is little-endian here: low byte at 3, high byte at 4.
            makeDat[4] = (index shr 8).toByte()
            //数据
            System.arraycopy(all,offset+copied,makeDat,5,realNum)
            //校验
            val crc = CRC16.xmodem(makeDat, makeDat.size - 3)
            makeDat[makeDat.size-3] = (crc and 0xff).toByte()
            makeDat[makeDat.size-2] = (crc shr 8).toByte()
            //帧尾
            makeDat[makeDat.size-1] = 0x5A.toByte()
            allContent.put(index,makeDat)
            copied += realNum
        }
        return allContent
    }

    /**
     * Splits data into packets of packLen bytes, each with its own modbus checksum. A zero-byte
     * remainder is skipped, so the keys run from 0 with no gaps. Example: length 100 with packLen
     * 64 gives packets 0 (64 bytes) and 1 (36 bytes). packLen 0 throws ArithmeticException.
     */
    fun repackData(
        all:ByteArray, length: Int, funcByte:Byte, packLen: Int, nowProtocol:Int = 2, offset:Int = 0): SparseArray<ByteArray> {
        val allContent = SparseArray<ByteArray>()
        val extra = length % packLen
        val repeat = length / packLen
        var copied = 0
        for (index in 0..repeat) {
            val realNum:Int = if (index==repeat) extra else packLen
            if (realNum>0){
                val makeDat = ByteArray(6+realNum+4)
                // The first byte is 0xFF when nowProtocol is 7 and 0x01 for every other value.
                makeDat[0] = if (nowProtocol == 7) 0xFF.toByte() else 0x01.toByte()

                makeDat[1] = 0xFE.toByte()
                makeDat[2] = 0x04
                makeDat[3] = funcByte
                // Unlike the 16-byte repackData, the packet number here is big-endian.
                makeDat[4] = (index shr 8).toByte()
                makeDat[5] = (index and 0xff).toByte()
                makeDat[6] = (realNum shr 8).toByte()
                makeDat[7] = (realNum and 0xff).toByte()
                System.arraycopy(all,offset+copied,makeDat,8,realNum)
                val crc = CRC16.modbus(makeDat, makeDat.size - 2)
                makeDat[makeDat.size-2] = (crc and 0xff).toByte()
                makeDat[makeDat.size-1] = (crc shr 8).toByte()
                allContent.put(index,makeDat)
            }
            copied += realNum
        }
        return allContent
    }

    /**
     * Fixed 63-byte packet: all is copied from byte 6, so it can hold at most 55 bytes. Unused
     * bytes stay zero and are still checksummed over the first 61 bytes.
     */
    fun fileExist(target:Byte,all:ByteArray):ByteArray{
        val dataBuf = ByteArray(63)
        dataBuf[0] = target
        dataBuf[1] = 0xFE.toByte()
        dataBuf[2] = 0x04
        dataBuf[3] = 'C'.code.toByte()
        dataBuf[4] = 0//页码
        dataBuf[5] = ('3'.code.toByte()+4).toByte()
        System.arraycopy(all,0,dataBuf,6,all.size)
        val crc = CRC16.modbus(dataBuf, dataBuf.size - 2)
        dataBuf[dataBuf.size-2] = (crc and 0xff).toByte()
        dataBuf[dataBuf.size-1] = (crc shr 8).toByte()
        return dataBuf

    }
    /**
     * Has no trailing checksum. Bytes 6–7 hold the CRC16.modbus of the file content alone, low
     * byte first, after a big-endian size.
     */
    fun packFile(target:Byte,all:ByteArray):ByteArray{
        val dataBuf = ByteArray(1+1+1+1+2+2+(all.size))
        dataBuf[0] = target
        dataBuf[1] = 0xFE.toByte()
        dataBuf[2] = 0x04
        dataBuf[3] = 'D'.code.toByte()
        dataBuf[4] = (all.size shr 8).toByte()//大小
        dataBuf[5] = (all.size and 0xff).toByte()//大小
        val crc = CRC16.modbus(all, all.size)
        dataBuf[6] = (crc and 0xff).toByte()
        dataBuf[7] = (crc shr 8).toByte()
        System.arraycopy(all,0,dataBuf,8,all.size)
        return dataBuf

    }
    /**
     * 17-byte read/write request. The byte count is wCount * 2, and the two content bytes carry
     * packIndex little-endian, while the addresses and counts are big-endian.
     */
    fun getDir(
        target: Byte, rAddr: Int, rCount: Int = 24, wAddr: Int, wCount: Int = 24, packIndex: Int = 0,
    ):ByteArray{
        val data = ByteArray(13+4)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 0x17
        //读取地址
        data[4] = (rAddr shr 8).toByte()
        data[5] = (rAddr and 0xff).toByte()
        //长度
        data[6] = (rCount shr 8).toByte()
        data[7] = (rCount and 0xff).toByte()
        //写入地址
        data[8] = (wAddr shr 8).toByte()
        data[9] = (wAddr and 0xff).toByte()
        //长度
        data[10] = (wCount shr 8).toByte()
        data[11] = (wCount and 0xff).toByte()
        data[12] = ((wCount*2) and 0xff).toByte()//内容长度


        // Only two content bytes are appended even though the byte count above says wCount * 2.
        data[13] = (packIndex and 0xff).toByte()
        data[14] = (packIndex shr 8).toByte()
        val crc = CRC16.modbus(data, data.size - 2)
        data[data.size - 2] = (crc and 0xff).toByte()
        data[data.size - 1] = (crc shr 8).toByte()
        return data
    }
    /**
     * Like getDir, but the content is packName as 4 bytes little-endian followed by packIndex as 2
     * bytes little-endian, giving 21 bytes.
     */
    fun getFile(
        target: Byte, rAddr: Int, rCount: Int = 24, wAddr: Int, wCount: Int = 24,
        packName: Int = 0, packIndex: Int = 0,
    ):ByteArray{
        val data = ByteArray(13+8)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 0x17
        //读取地址
        data[4] = (rAddr shr 8).toByte()
        data[5] = (rAddr and 0xff).toByte()
        //长度
        data[6] = (rCount shr 8).toByte()
        data[7] = (rCount and 0xff).toByte()
        //写入地址
        data[8] = (wAddr shr 8).toByte()
        data[9] = (wAddr and 0xff).toByte()
        //长度
        data[10] = (wCount shr 8).toByte()
        data[11] = (wCount and 0xff).toByte()
        data[12] = ((wCount*2) and 0xff).toByte()//内容长度

        data[13] = (packName and 0xff).toByte()
        data[14] = (packName shr 8).toByte()
        data[15] = (packName shr 16).toByte()
        data[16] = (packName shr 24).toByte()

        data[17] = (packIndex and 0xff).toByte()
        data[18] = (packIndex shr 8).toByte()
        val crc = CRC16.modbus(data, data.size - 2)
        data[data.size - 2] = (crc and 0xff).toByte()
        data[data.size - 1] = (crc shr 8).toByte()
        return data
    }
    /**
     * Like getFile without the packet index: only the 4 little-endian packName bytes follow the
     * header, giving 19 bytes.
     */
    fun getRecordSize(
        target: Byte, rAddr: Int, rCount: Int = 24, wAddr: Int, wCount: Int = 24,
        packName: Int = 0,
    ):ByteArray{
        val data = ByteArray(13+6)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 0x17
        //读取地址
        data[4] = (rAddr shr 8).toByte()
        data[5] = (rAddr and 0xff).toByte()
        //长度
        data[6] = (rCount shr 8).toByte()
        data[7] = (rCount and 0xff).toByte()
        //写入地址
        data[8] = (wAddr shr 8).toByte()
        data[9] = (wAddr and 0xff).toByte()
        //长度
        data[10] = (wCount shr 8).toByte()
        data[11] = (wCount and 0xff).toByte()
        data[12] = ((wCount*2) and 0xff).toByte()//内容长度

        data[13] = (packName and 0xff).toByte()
        data[14] = (packName shr 8).toByte()
        data[15] = (packName shr 16).toByte()
        data[16] = (packName shr 24).toByte()

        val crc = CRC16.modbus(data, data.size - 2)
        data[data.size - 2] = (crc and 0xff).toByte()
        data[data.size - 1] = (crc shr 8).toByte()
        return data
    }

    /**
     * 故障记录读取指令
     * @param addr Int 寄存器地址
     * @param type Int 故障类型
     * @return ByteArray 最终指令
     */
    fun readFaultBuf(target:Byte,addr:Int,start:Int,count:Int,type:Int): ByteArray {
        // 12 bytes: target, 0xFE, 0x04, function, big-endian address and start, then count and
        // type as one byte each, then the checksum.
        val dataBuf = ByteArray(2+1+1+2+2+1+1+2)
        dataBuf[0] = target
        dataBuf[1] = 0xFE.toByte()
        dataBuf[2] = 0x04
        dataBuf[3] = 0x19.toByte()//读取故障功能码
        dataBuf[4] = (addr shr 8).toByte()
        dataBuf[5] = (addr and 0xff).toByte()
        dataBuf[6] = (start shr 8).toByte()
        dataBuf[7] = (start and 0xff).toByte()
        dataBuf[8] = (count and 0xff).toByte()
        dataBuf[9] = (type and 0xff).toByte()
        val crc = CRC16.modbus(dataBuf, dataBuf.size - 2)
        dataBuf[dataBuf.size - 2] = (crc and 0xff).toByte()
        dataBuf[dataBuf.size - 1] = (crc shr 8).toByte()
        return dataBuf

    }

    /**
     * The array is 12 bytes, but the checksum covers only bytes 0–5 and fills bytes 6–7, so bytes
     * 8–11 stay zero in the returned packet.
     */
    fun readFaultManageBuf(target:Byte,addr:Int): ByteArray {
        val dataBuf = ByteArray(12)
        dataBuf[0] = target
        dataBuf[1] = 0xFE.toByte()
        dataBuf[2] = 0x04
        dataBuf[3] = 0x20.toByte()//读取故障功能码
        dataBuf[4] = (addr shr 8).toByte()
        dataBuf[5] = (addr and 0xff).toByte()
        val crc = CRC16.modbus(dataBuf, 6)
        dataBuf[6] = (crc and 0xff).toByte()
        dataBuf[7] = (crc shr 8).toByte()
        return dataBuf

    }

    /**
     * Single-register write to the fixed fault-record clear address: clearFlags is the high byte
     * of the value and source the low byte, each cut to 8 bits.
     */
    fun clearFaultRecord(target: Byte, clearFlags: Int, source: Int = 0): ByteArray {
        val data = ByteArray(2 + 1 + 1 + 2 + 2 + 2)
        data[0] = target
        data[1] = 0xFE.toByte()
        data[2] = 0x04
        data[3] = 0x06
        data[4] = (Constant.ADDR_FR_CLEAN_TRIGGER_RECORD shr 8).toByte()
        data[5] = (Constant.ADDR_FR_CLEAN_TRIGGER_RECORD and 0xff).toByte()
        data[6] = clearFlags.toByte()
        data[7] = source.toByte()
        val crc = CRC16.modbus(data, data.size - 2)
        data[data.size - 2] = (crc and 0xff).toByte()
        data[data.size - 1] = (crc shr 8).toByte()
        return data
    }
}
