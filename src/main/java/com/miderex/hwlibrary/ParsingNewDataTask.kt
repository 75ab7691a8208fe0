/*
 * Parses an info packet whose byte 6 holds the payload length, copying the payload into
 * escInfoBuf. PROGRAMECARD models then get a read of the info address and stop; others are logged,
 * may post a get-params event, and restart idle polling.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant

internal fun Core.parsingNewDataTask(data: ByteArray) {
    if (data.size < 7) return
    val infoLength = data[6].toInt() and 0xff
    // Length must fit both the bytes after the header and escInfoBuf; a 20-byte packet allows at
    // most 13.
    if (infoLength > data.size - 7 || infoLength > escInfoBuf.size) return
    System.arraycopy(data, 7, escInfoBuf, 0, infoLength)
    // 根据 输入的 数据包 解析 获取 电调信息
    parsingEscInfo()
    // processing data
    if (escInfo.model == "PROGRAMECARD") {
        sendDataByTimeout(DataAct.readBuf(-1, Constant.ADDR_DB_INFO, 8), false, bleDelay * 3, false)
        return
    } else {
        // A data[1] of -1 marks Bluetooth info.
        if (data[1].toInt() == -1) LogUtils.e("${Common.now()} 蓝牙信息已解析完毕, Info: $escInfo")
        else LogUtils.e("${Common.now()} 电调信息已解析完毕, Info: $escInfo")
    }
    // TAG_A_GET_PARAMS for tag
    if (data[1].toInt() == 1 && hasParams) {
        LogUtils.e("${Common.now()} TAG_A_GET_PARAMS")
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
            ActivityEvent::class.java.name,
            ActivityEvent("TagActivityGetParams", escParams.setType(1)),
            0L
        )
    }
    // 重置空闲等待
    startIdle(bleDelay * 3, 100)
}
