package com.miderex.hwlibrary.core

import com.miderex.hwlibrary.ext.readUInt16BE

/**
 * Hbus数据帧
 * @param raw 解析的数据源
 * @param frameLength 数据包长度
 * @param header 协议头
 * @param senderType sender_type
 * @param slaveId slave_id
 * @param funcL 方法index-L
 * @param funcH 方法index-H
 * @param funcCode 方法index
 * @param data 数据包
 * @param crc crc 16进制数组
 * @param address 数据包的地址
 * */
data class HbusFrame(
    val raw: ByteArray,
    val frameLength: Int,
    val header: Int,
    val senderType: Int,
    val slaveId: Int,
    val funcL: Int,
    val funcH: Int,
    val funcCode: Int,
    val data: ByteArray,
    val crc: ByteArray,
    val address: Int?
) {
    companion object {
        fun fromPayload(payload: ByteArray): HbusFrame? {
            // Six bytes covers length, header, two function bytes and two CRC bytes, so data may
            // be empty.
            if (payload.size < 6) { //数据源最小为6个字节
                return null
            }

            val frameLength = payload[0].toInt() and 0xFF
            // The first byte must equal the whole payload size, counting itself.
            if (frameLength != payload.size) {
                return null
            }

            val header = payload[1].toInt() and 0xFF
            // The top two bits hold the sender type and the low six bits the slave id.
            val senderType = (header shr 6) and 0x03
            val slaveId = payload[1].toInt() and 0x3F

            val funcL = payload[2].toInt() and 0xFF
            val funcH = payload[3].toInt() and 0xFF
            // Little-endian: funcL 0x01 and funcH 0x02 give 0x0201.
            val funcCode = (funcH shl 8) or funcL

            val data = payload.copyOfRange(4, payload.size - 2)
            val crc = byteArrayOf(payload[payload.size - 2], payload[payload.size - 1])
            // Big-endian, unlike funcCode. Null when data has fewer than two bytes.
            val address = if (data.size >= 2) data.readUInt16BE(0) else null

            return HbusFrame(
                raw = payload,
                frameLength = frameLength,
                header = header,
                senderType = senderType,
                slaveId = slaveId,
                funcL = funcL,
                funcH = funcH,
                funcCode = funcCode,
                data = data,
                crc = crc,
                address = address,
            )
        }
    }
}
