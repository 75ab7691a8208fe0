/*
 * Database (LCD) update of the programme card on the RC protocol, target 0xFF: the files of
 * database/Lcd, in name order, go to the card. Where the given pieces leave a detail open, this
 * takes the plainest reading of their names:
 * - START_DATABASE: a single write of 1 at ADDR_START_FILE: the card starts taking files.
 * - START_DATABASE_FILE_INFO, for each file: fileExist ('C') with its size (4 bytes, high byte
 *   first), its CRC-16/MODBUS (low byte first, as packFile writes it) and its name (the rest of the
 *   55 bytes). The card's 'C' reply has byte 5 = 1 when it holds that file already (the file is
 *   skipped), 0 when not (it opens the file, empty).
 * - START_DATABASE_FILE, at the start of each FULL_FILE_SIZE block of the file and at its end: a
 *   read/write (0x17) that writes the block's offset at ADDR_FILE_OFFSET_LOCAL and reads
 *   ADDR_FILE_OFFSET_SERV, the bytes of the file the card holds (both 2 registers, high first),
 *   which must be that offset.
 * - SEND_FILE: the block in packFile ('D') pieces of LCD_PACKET_SIZE bytes; the card's 'D' reply
 *   has in bytes 4..5 the size of the piece it took (0: refused).
 * - START_DATABASE: a single write of 1 at ADDR_END_FILE: the card keeps the files; the [Common]
 *   version of its config.ini becomes its database version (ADDR_DB_INFO).
 * Progress goes out as UpdateDatabasePercent (bytes sent or held of all); UpdateDatabaseFailed when
 * the card refuses a piece, holds other than the offset or stops answering. After a success the
 * card's info is read again, so the screen shows its new database version.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.BusConfig
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.SEND_FILE
import com.miderex.hwlibrary.core.START_DATABASE
import com.miderex.hwlibrary.core.START_DATABASE_FILE
import com.miderex.hwlibrary.core.START_DATABASE_FILE_INFO
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.help.CRC16
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.channels.Channel
import java.io.File
import java.nio.ByteBuffer

// fileExist carries 55 bytes: size, CRC, name
private const val FILE_INFO_SIZE = 55

private val databaseModes = setOf(START_DATABASE, START_DATABASE_FILE_INFO, START_DATABASE_FILE, SEND_FILE)

// the card's replies while the update runs, handed from parsingRc to the update that waits for them
private val databaseReplies = Channel<ByteArray>(Channel.UNLIMITED)

// parsingRc: true when the reply was taken for the update
internal fun Core.onDatabaseReply(data: ByteArray): Boolean {
    if (nowMode !in databaseModes) return false
    databaseReplies.trySend(data)
    return true
}

/**
 * 发送一帧并等待卡的同功能码应答
 */
private suspend fun Core.ask(frame: ByteArray) = awaitReply(databaseReplies, frame) { it[3] == frame[3] }

/**
 * 数据库升级: database/Lcd 下的文件
 */
internal suspend fun Core.startUpdateDatabase() {
    val files = File(Common.getFilePath("/database/Lcd/")).listFiles().orEmpty().filter { it.isFile }.sortedBy { it.name }
    val total = files.sumOf { it.length() }.coerceAtLeast(1)
    LogUtils.d("${Common.now()} database ${files.map { it.name }}: $total bytes")
    isIdleBusy = true
    nowMode = START_DATABASE
    var sent = 0L
    var ok = files.isNotEmpty() && ask(DataAct.singleBuf(Constant.ADDR_BLE, Constant.ADDR_START_FILE, 1)) != null
    for (file in files) {
        if (!ok) break
        ok = sendFile(file.name, file.readBytes()) {
            sent += it
            post(BusConfig.UPDATE_DATABASE_PERCENT, (sent * 100 / total).toInt())
        }
    }
    nowMode = START_DATABASE
    ok = ok && ask(DataAct.singleBuf(Constant.ADDR_BLE, Constant.ADDR_END_FILE, 1)) != null
    isIdleBusy = false
    if (ok) {
        post(BusConfig.UPDATE_DATABASE_SUCCESSFULLY)
        // 卡的数据库版本已改变: 重新读取信息
        hasInfo = false
    } else {
        LogUtils.e("${Common.now()} database update failed after $sent bytes")
        post(BusConfig.UPDATE_DATABASE_FAILED, sent.toInt())
    }
    startIdle(if (isWiFiMode) wifiDelay else bleDelay, 171)
}

/**
 * 一个文件: 文件信息 (卡上已有则跳过), 每块核对偏移后分片发送; progress 收到每片的字节数
 */
private suspend fun Core.sendFile(name: String, bytes: ByteArray, progress: (Int) -> Unit): Boolean {
    val crc = CRC16.modbus(bytes, bytes.size)
    val info = ByteBuffer.allocate(4).putInt(bytes.size).array() + byteArrayOf(crc.toByte(), (crc shr 8).toByte()) + name.toByteArray()
    if (info.size > FILE_INFO_SIZE) return false
    nowMode = START_DATABASE_FILE_INFO
    val exist = ask(DataAct.fileExist(Constant.ADDR_BLE, info)) ?: return false
    if (exist[5].toInt() == 1) {
        progress(bytes.size)
        return true
    }
    var offset = 0
    while (true) {
        nowMode = START_DATABASE_FILE
        val local = ByteBuffer.allocate(4).putInt(offset).array()
        val held = ask(DataAct.rwBuf(Constant.ADDR_BLE, Constant.ADDR_FILE_OFFSET_SERV, 2, Constant.ADDR_FILE_OFFSET_LOCAL, 2, local))
        if (held == null || held.size < 12 || ByteBuffer.wrap(held, 8, 4).int != offset) return false
        if (offset == bytes.size) return true
        nowMode = SEND_FILE
        val end = minOf(offset + Constant.FULL_FILE_SIZE, bytes.size)
        for (at in offset until end step Constant.LCD_PACKET_SIZE) {
            val piece = bytes.copyOfRange(at, minOf(at + Constant.LCD_PACKET_SIZE, end))
            val taken = ask(DataAct.packFile(Constant.ADDR_BLE, piece)) ?: return false
            if (taken.readUInt16BE(4) != piece.size) return false
            progress(piece.size)
        }
        offset = end
    }
}
