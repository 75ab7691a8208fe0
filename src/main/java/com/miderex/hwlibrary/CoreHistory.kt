/*
 * Data history of Core: the record files the ESC (TagServiceEscHistory*) or the BLE module
 * (TagServiceHistory*, target ADDR_BLE) keeps, read with the read/write frames (0x17) once the record
 * session is open (StartRecordSession260/516, its heartbeat answered):
 * - the directory page by page (DataAct.getDir at ADDR_RECORD_DIR_R, the page index written): 8 bytes
 *   an entry, record id and size in bytes (32 bits each, low byte first); a page not full is the last
 *   -> TagActivityGetRecordList;
 * - a record package by package (DataAct.getFile at ADDR_RECORD_FILE, record id and package index
 *   written; recordCount bytes a package: index and package count, 16 bits each, then the content)
 *   into /Record/<name>-<id>.dat, TagActivityLoadPercent on each, then parsed as a local record file
 *   (loadFile); a record the device doesn't keep answers nothing -> TagActivityTakeRecordFailed; a file
 *   without samples -> TagActivityParsingEmpty, one not of whole samples -> TagActivityParsingError;
 * - delete: each record's id written with DataAct.getRecordSize to ADDR_DEL_FILE, the answer read at
 *   ADDR_RECORD_TOTAL (the records left) -> TagActivityHistoryDelete / TagActivityClearSuccess/Failed.
 * A request of the session that fails (no answer, or the device's error frame with its code): the
 * record being read -> TagActivityTakeRecordFailed, else -> TagActivityGetRecordFailed(code, 0 if none).
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.bean.PercentInfo
import com.miderex.hwlibrary.core.BusConfig
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.DEL_DATARECORD
import com.miderex.hwlibrary.core.GET_DATARECORD
import com.miderex.hwlibrary.core.IDLE
import com.miderex.hwlibrary.core.TAKE_DATARECORD
import com.miderex.hwlibrary.database.RecordFile
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.ext.readUInt32LE
import com.miderex.hwlibrary.ext.toKb
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 目录每页的寄存器数 (每条 8 字节)
 */
private const val DIR_COUNT = 24

/**
 * 记录会话的进行状态 (Core 为单例)
 */
private object RecordState {
    // 会话已开, 目录未读
    var wantList = false
    val list = mutableListOf<RecordFile>()
    // 正在提取的记录, 下一包的序号, 已收到的内容
    var file: RecordFile? = null
    var next = 0
    val content = ByteArrayOutputStream()
    // 待删除的记录, 删除前的记录数, 是否全部删除, 是否都成功
    val deleting = mutableListOf<RecordFile>()
    var total = 0
    var isClear = false
    var isDeleted = true
}

internal fun Core.isRecordAddress(address: Int) =
    address == Constant.ADDR_RECORD_DIR_R || address == Constant.ADDR_RECORD_FILE || address == Constant.ADDR_RECORD_TOTAL

/**
 * TagService[Esc]HistoryStart: 会话打开后 (心跳应答) 读取目录
 */
internal suspend fun Core.startHistory(isEsc: Boolean) {
    RecordState.wantList = true
    if (isEsc) {
        startRecordSession260(++recordStartSeq, this)
    } else {
        isRecordSessionStarting = true
        startRecordSession516(++recordStartSeq, this)
    }
}

/**
 * 会话中的读应答: 目录未读时开始读目录; 否则返回 false
 */
internal fun Core.onRecordSessionReply(): Boolean {
    if (!isRecordSessionOpen || !RecordState.wantList) return false
    RecordState.wantList = false
    RecordState.list.clear()
    isIdleBusy = true
    readRecordDir(0)
    return true
}

private fun Core.readRecordDir(page: Int) {
    nowMode = GET_DATARECORD
    sendDataByTimeout(DataAct.getDir(rcTarget(), Constant.ADDR_RECORD_DIR_R, DIR_COUNT, Constant.ADDR_RECORD_DIR_W, 1, page))
}

/**
 * 记录地址的应答: FE tgt 04 17 addr(2) len(2) data crc(2)
 */
internal fun Core.onRecordPiece(address: Int, data: ByteArray) {
    val body = data.copyOfRange(8, 8 + data.readUInt16BE(6))
    when (address) {
        Constant.ADDR_RECORD_DIR_R -> onRecordDir(body)
        Constant.ADDR_RECORD_FILE -> onRecordPackage(body)
        else -> onRecordDeleted(body.readUInt16BE(0))
    }
}

private fun Core.onRecordDir(body: ByteArray) {
    // 模块的记录以模块名命名, 与电调同号的记录不共用本地文件
    val name = if (rcTarget() == Constant.ADDR_BLE) connect.name else escInfo.model
    for (i in 0 until body.size / 8) {
        val id = body.readUInt32LE(i * 8)
        val size = body.readUInt32LE(i * 8 + 4).toLong()
        RecordState.list += RecordFile(name, name, "$id", "", size / 1024)
    }
    if (body.size == DIR_COUNT * 2) {
        readRecordDir(RecordState.list.size * 8 / (DIR_COUNT * 2))
        return
    }
    post(BusConfig.TAG_A_GET_RECORD_LIST, RecordState.list.sortedWith(RecordIdDescending<RecordFile>()).toMutableList())
    recordDone()
}

/**
 * TagService[Esc]HistoryFile / FileCheck: 本地已有完整的文件时直接解析, 否则从设备提取
 */
internal fun Core.takeRecord(sel: RecordFile) {
    val file = recordFileOf(sel)
    if (sel.fileSize > 0 && file.exists() && file.length().toKb() >= sel.fileSize) {
        parseRecord(file)
        return
    }
    RecordState.file = sel
    RecordState.next = 0
    RecordState.content.reset()
    isIdleBusy = true
    nowMode = TAKE_DATARECORD
    readRecordPackage(sel, 0)
}

private fun Core.readRecordPackage(sel: RecordFile, index: Int) {
    sendDataByTimeout(
        DataAct.getFile(rcTarget(), Constant.ADDR_RECORD_FILE, recordCount / 2, Constant.ADDR_RECORD_FILE_NUM, 3, sel.recordId.toInt(), index)
    )
}

private fun Core.onRecordPackage(body: ByteArray) {
    // 已取消
    val sel = RecordState.file ?: return recordDone()
    if (body.size < 4) {
        RecordState.file = null
        post(BusConfig.TAG_A_TAKE_RECORD_FAILED)
        recordDone()
        return
    }
    val index = body.readUInt16LE(0)
    val count = body.readUInt16LE(2)
    // 重发后迟到的重复包
    if (index != RecordState.next) return
    RecordState.next++
    RecordState.content.write(body, 4, body.size - 4)
    post(BusConfig.TAG_A_LOAD_PERCENT, PercentInfo(count, index + 1, (index + 1) * 100f / count))
    if (index + 1 < count) {
        readRecordPackage(sel, index + 1)
        return
    }
    RecordState.file = null
    val file = recordFileOf(sel)
    file.parentFile?.mkdirs()
    file.writeBytes(RecordState.content.toByteArray())
    recordDone()
    parseRecord(file)
}

private fun Core.parseRecord(file: File) {
    post(BusConfig.TAG_A_PARSING_DATA)
    when {
        file.length() == 0L -> post(BusConfig.TAG_A_PARSING_EMPTY)
        file.length() % (MONITOR_SIZE * 2) != 0L -> post(BusConfig.TAG_A_PARSING_ERROR)
        else -> loadFile(file)
    }
}

/**
 * 会话中的请求失败 (Core.requestFailed): 提取中的记录放弃, 否则目录读取失败
 */
internal fun Core.onRecordFailed(error: Int) {
    if (nowMode == TAKE_DATARECORD) post(BusConfig.TAG_A_TAKE_RECORD_FAILED) else post(BusConfig.TAG_A_GET_RECORD_FAILED, error)
    RecordState.wantList = false
    RecordState.file = null
}

/**
 * TagService[Esc]HistoryCancel: 放弃正在提取的记录
 */
internal fun Core.cancelRecord() {
    RecordState.file = null
    recordDone()
}

/**
 * TagService[Esc]HistoryDelete(files) / Clear (null: 目录中的全部记录)
 */
internal fun Core.deleteRecords(files: List<RecordFile>?) {
    RecordState.deleting.clear()
    RecordState.deleting += files ?: RecordState.list
    RecordState.total = RecordState.list.size
    RecordState.isClear = files == null
    RecordState.isDeleted = true
    if (RecordState.deleting.isEmpty()) {
        if (RecordState.isClear) post(BusConfig.TAG_A_CLEAR_SUCCESS) else post(BusConfig.TAG_A_HISTORY_DELETE, true)
        return
    }
    isIdleBusy = true
    nowMode = DEL_DATARECORD
    deleteNextRecord()
}

private fun Core.deleteNextRecord() {
    val sel = RecordState.deleting.removeFirst()
    sendDataByTimeout(
        DataAct.getRecordSize(rcTarget(), Constant.ADDR_RECORD_TOTAL, 1, Constant.ADDR_DEL_FILE, 2, sel.recordId.toInt())
    )
}

private fun Core.onRecordDeleted(left: Int) {
    // 记录数未减少即删除失败
    RecordState.isDeleted = RecordState.isDeleted && left < RecordState.total
    RecordState.total = left
    if (RecordState.deleting.isNotEmpty()) {
        deleteNextRecord()
        return
    }
    if (RecordState.isClear) {
        post(if (RecordState.isDeleted) BusConfig.TAG_A_CLEAR_SUCCESS else BusConfig.TAG_A_CLEAR_FAILED)
        recordDone()
    } else {
        post(BusConfig.TAG_A_HISTORY_DELETE, RecordState.isDeleted)
        // 重读目录, 列表随之更新
        RecordState.list.clear()
        readRecordDir(0)
    }
}

/**
 * TagService[Esc]HistoryStop / TagServiceRecordSessionStop: 关闭会话, 回到电调的协议
 */
internal fun Core.stopRecordSession() {
    recordStartSeq++
    isRecordSessionOpen = false
    isRecordSessionStarting = false
    isLoadFile = false
    RecordState.wantList = false
    RecordState.file = null
    if (lastEscProtocol != -1) nowProtocol = lastEscProtocol
    recordDone()
}

private fun Core.recordDone() {
    nowMode = IDLE
    isIdleBusy = false
    startIdle(wifiDelay, 142)
}

private fun recordFileOf(sel: RecordFile) = File(Common.getFilePath("/Record/", "${sel.bleName}-${sel.recordId}.dat"))

private fun ByteArray.readUInt16LE(at: Int) = (this[at].toInt() and 0xff) or (this[at + 1].toInt() and 0xff shl 8)
