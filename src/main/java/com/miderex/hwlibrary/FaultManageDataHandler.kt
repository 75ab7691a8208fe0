/*
 * Parses a fault trigger management reply, publishes it, then requests the trigger records it
 * describes. A frame shorter than 12 bytes is treated as a failure: empty results and a failure
 * event are posted, Core's idle and fault-wait flags are cleared, and idle polling restarts.
 * Otherwise the group count, samples per group, sample data length and mask go into
 * core.faultTriggerManageData and are posted. After 150 ms, the total record length derived from
 * those values is read from Constant.ADDR_FR_READ_TRIGGER_RECORD.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.bean.FaultRecordSet
import com.miderex.hwlibrary.bean.FaultTriggerManageData
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_FR_TRIGGER_RECORD
import com.miderex.hwlibrary.ext.skipTake
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * 故障管理数据处理
 * 读取故障触发管理数据
 * 返回值：故障触发管理数据
 */
class FaultManageDataHandler(private val data: ByteArray, private val core: Core) {
    
    suspend fun run() {
        // 12 bytes are the 7 header bytes, the 3 count bytes read below and the 2 trailing bytes,
        // so any shorter frame could not fill dataPart[0..2].
        if (data.size < 4 + 3 + 3 + 2) { // 确保数据长度足够
            LogUtils.e("故障触发管理数据长度不足：${data.size}")
            // Listeners receive empty manage data, the existing core.faultRecords, an empty record
            // set and then the failure tag, in that order.
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
                ActivityEvent::class.java.name,
                ActivityEvent("TagActivityGetFaultManageData", FaultTriggerManageData()),
                0L
            )
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
                ActivityEvent::class.java.name,
                ActivityEvent("TagActivityGetFaults", core.faultRecords),
                0L
            )
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
                ActivityEvent::class.java.name,
                ActivityEvent("TagActivityGetFaultRecordSet", FaultRecordSet()),
                0L
            )
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
                ActivityEvent::class.java.name,
                ActivityEvent("TagActivityGetFaultManageDataFailed"),
                0L
            )
            core.isIdleBusy = false
            core.isWaitingForFault = false
            core.isWaitingForFaultRecordSet = false
            // The idle interval is core.fastTimeout when nowProtocol is -1, and otherwise the WiFi
            // or BLE delay for the current link.
            core.startIdle(
                if (core.nowProtocol == -1) {
                    core.fastTimeout
                } else {
                    if (core.isWiFiMode) core.wifiDelay else core.bleDelay
                },
                161
            )
            return
        }

        // 跳过标识头，只取实际数据部分
        val dataPart = data.skipTake(4 + 3, data.size - 4 - 3 - 2) // 跳过前7字节，去掉末尾2字节
        
        //保存故障触发管理数据
        core.faultTriggerManageData.recordGroupCount = dataPart[0].toUByte().toInt()
        core.faultTriggerManageData.sampleCountPerGroup = dataPart[1].toUByte().toInt()
        core.faultTriggerManageData.sampleDataLength = dataPart[2].toUByte().toInt()
        
        // 解析采样数据掩码
        // 采样数据掩码的索引为3~3+sampleDataLength-1，超出数据部分的索引跳过
        core.faultTriggerManageData.sampleDataMask = mutableListOf<Int>().apply {
            // Because missing bytes are skipped, sampleDataMask can end up shorter than
            // sampleDataLength.
            for (i in 0 until core.faultTriggerManageData.sampleDataLength) {
                if (3 + i < dataPart.size) {
                    val maskByte = dataPart[3 + i]
                    add(maskByte.toUByte().toInt())
                }
            }
        }
        
        LogUtils.w("${Common.now()} 故障触发管理数据已解析：${core.faultTriggerManageData}")
        
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
            ActivityEvent::class.java.name,
            ActivityEvent("TagActivityGetFaultManageData", core.faultTriggerManageData),
            0L
        )
        
        // 延迟150毫秒，然后读取故障触发记录数据
        delay(150.milliseconds)
        
        // 读取故障触发记录数据
        // 计算要读取的总数据长度：记录组数 * 一条记录的长度
        val oneRecordLength = core.faultTriggerManageData.sampleCountPerGroup * core.faultTriggerManageData.sampleDataLength * 2 + 2
        val totalReadLength = core.faultTriggerManageData.recordGroupCount * oneRecordLength
        
        // A start offset of 0 with totalReadLength asks for every group in a single request.
        core.nowMode = GET_FR_TRIGGER_RECORD
        core.sendDataByTimeout(
            DataAct.readFaultBuf(
                1,
                Constant.ADDR_FR_READ_TRIGGER_RECORD,
                0x0000, // 起始填0
                totalReadLength,
                0
            )
        )
    }
}
