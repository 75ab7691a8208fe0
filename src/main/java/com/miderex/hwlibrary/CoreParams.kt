/*
 * The parameter block of an RC controller (from Constant.ADDR_ESC_M_PARAMS_S on, its size from the
 * settings database): read in pieces into Params' block, edited there by the screens, written back
 * in pieces with function 0x17 (DataAct.saveBuf); profile switch and rename write only their bytes;
 * factory reset is a command to Constant.ADDR_ESC_FACTORY. Each reply names its address, so the
 * next piece follows from it.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.bean.MyParams
import com.miderex.hwlibrary.bean.MyParamsArray
import com.miderex.hwlibrary.bean.MyParamsCustom
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_PARAMS
import com.miderex.hwlibrary.core.IDLE
import com.miderex.hwlibrary.core.SET_FACTORY
import com.miderex.hwlibrary.core.SET_PARAMS
import com.miderex.hwlibrary.core.SWITCH_PROFILE
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Constant

// 每次读取的字节数 (一帧的长度字节最多 255)
private const val READ_PIECE = 128

// 每次写入的字节数 (DataAct.saveBuf 的默认长度)
private const val WRITE_PIECE = 24

private fun postActivity(name: String, obj: Any? = null) {
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent(name, obj), 0L)
}

/**
 * Starts reading the block of the connected controller: the set of its model, hardware and
 * firmware sizes it; without one there is nothing to read and the (failed) set is posted.
 */
internal fun Core.readParams() {
    escParams.curveNodeDeviceKey = curveNodeDeviceKey()
    escParams.initData(escInfo, isParamsN, isAdvancedMode, isAdvancedLine, hbusEscFeatureSupportBits)
    if (escParams.takeParamsBuf().isEmpty()) {
        hasParams = true
        EscParamsBroadcaster(this).run()
        startIdle(wifiDelay, 140)
        return
    }
    postActivity("TagActivityLoadingParams")
    isIdleBusy = true
    nowMode = GET_PARAMS
    readParamsPiece(0)
}

private fun Core.readParamsPiece(offset: Int) {
    val count = minOf(READ_PIECE, escParams.takeParamsBuf().size - offset)
    sendDataByTimeout(DataAct.readBuf(Constant.ADDR_ESC, Constant.ADDR_ESC_M_PARAMS_S + offset / 2, count / 2))
}

/**
 * A piece of the block read: copied into the block; after the last one the set is built and posted.
 */
internal fun Core.onParamsPiece(data: ByteArray) {
    val buf = escParams.takeParamsBuf()
    val offset = (data.readUInt16BE(4) - Constant.ADDR_ESC_M_PARAMS_S) * 2
    val length = data[6].toInt() and 0xff
    // 其他应答 (如迟到的心跳) 不属于参数块
    if (offset < 0 || offset >= buf.size) return
    data.copyInto(buf, offset, 7, 7 + minOf(length, buf.size - offset))
    if (offset + length < buf.size) {
        readParamsPiece(offset + length)
        return
    }
    parsingParams()
    EscParamsBroadcaster(this).run()
    paramsDone()
}

private fun Core.paramsDone() {
    nowMode = IDLE
    isIdleBusy = false
    startIdle(wifiDelay, 141)
}

/**
 * Edits from the screens change the block here; the list is posted again. Save writes them.
 */
internal fun Core.setParams(p: MyParams) {
    escParams.setItemValue(p.index, (p.value as Number).toInt())
    EscParamsBroadcaster(this).run()
}

internal fun Core.setParamsCustom(p: MyParamsCustom) {
    escParams.setItemCustom(p.type, p.index, p.pos, p.value as Number)
    EscParamsBroadcaster(this).run()
}

internal fun Core.setParamsArray(p: MyParamsArray) {
    escParams.setItemArray(p.index, p.now, p.key, p.data, p.points)
    EscParamsBroadcaster(this).run()
}

/**
 * Writes the whole block, piece by piece; the last answer posts TagActivitySaveParams(true).
 */
internal fun Core.saveParams() {
    isIdleBusy = true
    nowMode = SET_PARAMS
    writeParams(0, minOf(WRITE_PIECE, escParams.takeParamsBuf().size))
}

private fun Core.writeParams(offset: Int, count: Int) {
    sendDataByTimeout(DataAct.saveBuf(Constant.ADDR_ESC, Constant.ADDR_ESC_M_PARAMS_S + offset / 2, count))
}

/**
 * The bytes from..until of the block (widened to whole registers) are written with one frame.
 */
private fun Core.writeParamsRange(from: Int, until: Int) {
    val start = from and 1.inv()
    writeParams(start, minOf((until - start + 1) and 1.inv(), escParams.takeParamsBuf().size - start))
}

/**
 * Makes profile index current on the controller, then reads its block again.
 */
internal fun Core.switchProfile(index: Int) {
    postActivity("TagActivityLoadingProfile")
    isIdleBusy = true
    nowMode = SWITCH_PROFILE
    val at = escParams.switchProfile(index)
    writeParamsRange(at, at + 1)
}

/**
 * Renames the current profile on the controller; the list shows the new name.
 */
internal fun Core.setProfileName(name: String) {
    escParams.name = name
    EscParamsBroadcaster(this).run()
    val bytes = escParams.nameBytes()
    if (bytes.isEmpty()) return
    isIdleBusy = true
    nowMode = IDLE
    writeParamsRange(bytes.first, bytes.last + 1)
}

/**
 * Whether a register lies in the parameter block (function 0x17 also serves the record files).
 */
internal fun Core.isParamsAddress(address: Int) =
    address >= Constant.ADDR_ESC_M_PARAMS_S && address < Constant.ADDR_ESC_M_PARAMS_S + escParams.takeParamsBuf().size / 2

/**
 * Answer to a write of the block (function 0x17).
 */
internal fun Core.onParamsWritten(data: ByteArray) {
    val size = escParams.takeParamsBuf().size
    val next = (data.readUInt16BE(4) - Constant.ADDR_ESC_M_PARAMS_S) * 2 + data.readUInt16BE(6)
    when (nowMode) {
        SET_PARAMS -> if (next < size) {
            writeParams(next, minOf(WRITE_PIECE, size - next))
        } else {
            postActivity("TagActivitySaveParams", true)
            paramsDone()
        }
        SWITCH_PROFILE -> {
            nowMode = GET_PARAMS
            readParamsPiece(0)
        }
        else -> paramsDone()
    }
}

/**
 * Factory reset: the controller restores its block; the screen then reads it again.
 */
internal fun Core.resetParams() {
    isIdleBusy = true
    nowMode = SET_FACTORY
    sendDataByTimeout(DataAct.singleBuf(Constant.ADDR_ESC, Constant.ADDR_ESC_FACTORY, 0x01))
}

internal fun Core.onParamsReset() {
    postActivity("TagActivityEscFactorySuccess")
    hasParams = false
    paramsDone()
}
