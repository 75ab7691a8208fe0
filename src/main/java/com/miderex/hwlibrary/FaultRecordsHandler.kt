/*
 * The two fault replies after the system info: the fault record list (18 bytes a record) and the
 * trigger sample records that the trigger manage data describes. The record list is posted and
 * followed by the trigger manage read; the sample records end the fault read: the set is posted,
 * the core leaves its fault wait and the whole read is saved as a fault history file.
 * A fault read that fails (Core.requestFailed) ends the wait too: refused by the device's error
 * frame, the controller keeps no fault records; unanswered, the failure of the part being read.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.bean.FaultHistoryRecord
import com.miderex.hwlibrary.bean.FaultRecord
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.core.BusConfig
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_FR_RECORD
import com.miderex.hwlibrary.core.GET_FR_SYSTEM_INFO
import com.miderex.hwlibrary.core.GET_FR_TRIGGER_MANAGE
import com.miderex.hwlibrary.ext.readUInt32LE
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private fun u16le(data: ByteArray, at: Int) = (data[at].toInt() and 0xff) or (data[at + 1].toInt() and 0xff shl 8)

/**
 * 故障记录: 每条 18 字节, 故障码(2) 次数(4) 上次开机(4) 上次结束(4) 上次开始(4), 低位在前
 */
internal suspend fun Core.parsingFaultRecords(data: ByteArray) {
    val length = minOf(data[6].toInt() and 0xff, data.size - 9)
    faultRecords.clear()
    for (at in 7 until 7 + length - 17 step 18) {
        faultRecords.add(
            FaultRecord(u16le(data, at), data.readUInt32LE(at + 2), data.readUInt32LE(at + 6),
                data.readUInt32LE(at + 10), data.readUInt32LE(at + 14))
        )
    }
    LogUtils.w("${Common.now()} 故障记录已解析完毕: ${faultRecords.size}")
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityGetFaults", faultRecords.toList()), 0L)
    delay(150.milliseconds)
    nowMode = GET_FR_TRIGGER_MANAGE
    //读取故障触发管理信息
    sendDataByTimeout(DataAct.readFaultManageBuf(1, Constant.ADDR_FR_TRIGGER_MANAGE))
}

/**
 * 故障触发记录: 每组为触发故障码(2) 加 采样数 x 采样项 个 16 位有符号值, 低位在前
 */
internal fun Core.parsingFaultRecordSet(data: ByteArray) {
    val manage = faultTriggerManageData
    val length = minOf(data[6].toInt() and 0xff, data.size - 9)
    val groupLength = manage.sampleCountPerGroup * manage.sampleDataLength * 2 + 2
    val set = FaultRecordSet()
    set.initStructure(if (groupLength > 2) length / groupLength else 0, manage.sampleCountPerGroup, manage.sampleDataLength)
    set.groups.forEachIndexed { g, group ->
        val start = 7 + g * groupLength
        group.triggerFaultCode = u16le(data, start)
        for (s in 0 until manage.sampleCountPerGroup) for (d in 0 until manage.sampleDataLength) {
            group.set(s, d, u16le(data, start + 2 + (s * manage.sampleDataLength + d) * 2).toShort().toInt())
        }
    }
    faultRecordSet = set
    LogUtils.w("${Common.now()} 故障触发记录已解析完毕: $set")
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityGetFaultRecordSet", set), 0L)
    isIdleBusy = false
    isWaitingForFault = false
    isWaitingForFaultRecordSet = false
    Common.saveFaultRecord(
        FaultHistoryRecord(escInfo.hardware, escInfo.firmware, escInfo.model, Common.now(), faultSystemInfo,
            faultRecords.toList(), manage, set)
    )
    startIdle(if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay, 162)
}

/**
 * 故障读取失败: 错误帧 (refused) -> TagActivityNotSupportFault, 无应答 -> 所读部分的失败事件
 */
internal fun Core.onFaultsFailed(refused: Boolean) {
    post(when {
        refused -> BusConfig.TAG_A_NOT_SUPPORT_FAULT
        nowMode == GET_FR_SYSTEM_INFO -> BusConfig.TAG_A_GET_FAULT_SYSTEM_INFO_FAILED
        nowMode == GET_FR_RECORD -> BusConfig.TAG_A_GET_FAULTS_FAILED
        nowMode == GET_FR_TRIGGER_MANAGE -> BusConfig.TAG_A_GET_FAULT_MANAGE_DATA_FAILED
        else -> BusConfig.TAG_A_GET_FAULT_RECORD_SET_FAILED
    })
    isWaitingForFault = false
    isWaitingForFaultRecordSet = false
}
