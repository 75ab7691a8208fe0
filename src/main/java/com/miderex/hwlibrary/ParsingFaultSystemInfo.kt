/*
 * Parses a fault-system-info reply, publishes it on the app-wide flow bus, then asks the device
 * for the fault records. A frame under 22 bytes sends an empty info and a failure event, then
 * stops. A valid frame reads three little-endian 32-bit counters and a one-byte fault count,
 * publishes them with an empty fault list, clears faultRecords, and requests the record buffer 150
 * ms later.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.bean.FaultSystemInfo
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_FR_RECORD
import com.miderex.hwlibrary.ext.readUInt32LE
import com.miderex.hwlibrary.ext.toHexString
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun Core.parsingFaultSystemInfo(data: ByteArray) {
    // Offsets up to byte 19 are read below, so anything shorter is treated as failed, with an
    // empty info sent ahead of the failure tag.
    if (data.size < 22) {
        LogUtils.e("${Common.now()} 故障系统信息数据长度不足：${data.size} 内容 ${data.toHexString()}")
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(
                ActivityEvent::class.java.name,
                ActivityEvent("TagActivityGetFaultSystemInfo", FaultSystemInfo()),
                0L
            )
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(
                ActivityEvent::class.java.name,
                ActivityEvent("TagActivityGetFaultSystemInfoFailed"),
                0L
            )
        faultRecords.clear()
        return
    }
    val curTotalCount = data.readUInt32LE(7)
    val curOutputCount = data.readUInt32LE(11)
    val power = data.readUInt32LE(15)
    // Masking with 0xff turns the signed byte into 0..255, so 0xF0 gives 240 rather than -16.
    val faultCount = data[19].toInt() and 0xff
    faultSystemInfo =
        FaultSystemInfo(curTotalCount, curOutputCount, power, faultCount)
    LogUtils.w(
        Common.now() + " 故障系统信息已解析完毕, Info: " + faultSystemInfo.toString()
    )
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(
            ActivityEvent::class.java.name,
            ActivityEvent("TagActivityGetFaultSystemInfo", faultSystemInfo),
            0L
        )
    // An empty list goes out under TagActivityGetFaults before the new records are requested.
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(
            ActivityEvent::class.java.name,
            ActivityEvent("TagActivityGetFaults", emptyList<Any>()),
            0L
        )
    faultRecords.clear()
    delay(150.milliseconds)
    nowMode = GET_FR_RECORD
    // The read length is 18 bytes per record, capped at 10 records: a count of 3 asks for 54
    // bytes, and a count of 25 asks for 180.
    sendDataByTimeout(
        DataAct.readFaultBuf(
            0x01.toByte(),
            Constant.ADDR_FR_RECORD,
            0,
            if (faultSystemInfo.faultCount > 10) 10 * 18 else faultSystemInfo.faultCount * 18,
            0
        )
    )
}
