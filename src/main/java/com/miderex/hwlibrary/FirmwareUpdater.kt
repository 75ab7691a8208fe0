/*
 * Firmware update on the RC protocol: the image of the chosen target version comes from the
 * settings database (DBUtils.getFirmware, packets of Util.parse), announced with pack('A': last
 * packet number and size), then sent packet by packet as 0x42 content frames, each closed by
 * stopPack and acknowledged by the target with an 'A' reply of that packet number (byte 9 is 1 when
 * the packet was taken). Progress goes out as UpdateFirmwarePercent; after the last packet the
 * target runs its new firmware, so its info is read again.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.bean.EscInfo
import com.miderex.hwlibrary.core.BusConfig
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.START_FIRMWARE
import com.miderex.hwlibrary.ext.readUInt16BE
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import com.miderex.hwlibrary.help.DBUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withTimeoutOrNull

// 'A' replies of the target, handed from parsingRc to the update that waits for them
private val packReplies = Channel<ByteArray>(Channel.CONFLATED)

internal fun Core.onPackReply(data: ByteArray) {
    packReplies.trySend(data)
}

private fun postUpdate(name: String, obj: Any? = null) {
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent(name, obj), 0L)
}

/**
 * 发送一帧并等待 replies 中与之相符 (match) 的应答 (超时内由 sendDataByTimeout 重发)
 */
internal suspend fun Core.awaitReply(replies: Channel<ByteArray>, frame: ByteArray, match: (ByteArray) -> Boolean): ByteArray? {
    while (replies.tryReceive().isSuccess) continue
    val timeout = if (isWiFiMode) wifiDelay * 3 else bleDelay * 3
    sendDataByTimeout(frame, false, timeout)
    return withTimeoutOrNull(timeout * Constant.RETRY_MAX) {
        var reply = replies.receive()
        while (!match(reply)) reply = replies.receive()
        reply
    }
}

/**
 * 发送一帧并等待目标对 packNo 的 'A' 应答
 */
private suspend fun Core.exchange(frame: ByteArray, packNo: Int) = awaitReply(packReplies, frame) { it.readUInt16BE(4) == packNo }

/**
 * 固件升级: info.target 为所选版本
 */
internal suspend fun Core.startUpdateFirmware(info: EscInfo) {
    val target = if (nowProtocol == 7) Constant.ADDR_BLE else Constant.ADDR_ESC
    val packets = DBUtils.instance.getFirmware(info.model, info.hardware, info.target.removeSuffix("(Beta)"), escInfoBuf)
    LogUtils.d("${Common.now()} firmware ${info.model} ${info.hardware} ${info.target}: ${packets.size} packets")
    if (packets.isEmpty()) {
        postUpdate(BusConfig.UPDATE_FIRMWARE_FAILED, -1)
        return
    }
    val image = packets.fold(ByteArray(0)) { all, p -> all + (p ?: ByteArray(0)) }
    val chunks = DataAct.repackData(image, image.size, Constant.FUNC_PACK_CONTENT, Constant.PACKET_SIZE_B, nowProtocol)
    val last = chunks.size() - 1
    isIdleBusy = true
    nowMode = START_FIRMWARE
    var failedAt = if (exchange(DataAct.pack(target, last, image.size), last) == null) 0 else -1
    var sent = 0
    while (failedAt < 0 && sent <= last) {
        sendDataByTimeout(chunks.valueAt(sent), false, fastTimeout, false)
        val reply = exchange(DataAct.stopPack(target, sent), sent)
        if (reply == null || reply[9].toInt() != 1) {
            failedAt = sent
        } else {
            sent++
            postUpdate(BusConfig.UPDATE_FIRMWARE_PERCENT, sent * 100 / (last + 1))
        }
    }
    isIdleBusy = false
    if (failedAt >= 0) {
        LogUtils.e("${Common.now()} firmware update failed at packet $failedAt")
        postUpdate(BusConfig.UPDATE_FIRMWARE_FAILED, failedAt)
    } else {
        postUpdate(BusConfig.UPDATE_FIRMWARE_SUCCESSFULLY)
        // 目标已运行新固件: 重新读取信息
        hasInfo = false
    }
    startIdle(if (isWiFiMode) wifiDelay else bleDelay, 170)
}
