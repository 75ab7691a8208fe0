/*
 * Copies the info payload of a received frame into core.escInfoBuf and has Core parse it. If the
 * parsed model is PROGRAMECARD, it requests 8 bytes from Constant.ADDR_DB_INFO with a timeout of
 * three BLE delays. Otherwise it logs the result and, for a frame with byte 1 equal to 1, posts
 * the params when Core has them. It then restarts idle polling.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant

class EscInfoHandler(private val data: ByteArray, private val core: Core) {
    fun run() {
        // Length is byte 6 read as unsigned, clamped to the bytes after the 7-byte header and to
        // the buffer size. For example, a declared 40 with 30 bytes remaining copies 30.
        val length = if (data.size > 7) {
            minOf(data[6].toUByte().toInt(), data.size - 7, core.escInfoBuf.size)
        } else {
            0
        }
        if (length > 0) {
            System.arraycopy(data, 7, core.escInfoBuf, 0, length)
        }
        core.parsingEscInfo()
        if (core.escInfo.model == "PROGRAMECARD") {
            core.sendDataByTimeout(
                DataAct.readBuf(
                    -1,
                    Constant.ADDR_DB_INFO,
                    0x08
                ), timeout = core.bleDelay * 3
            )
        } else {
            // Byte 1 equal to -1 selects the Bluetooth-info log message, and any other value
            // selects the ESC-info message.
            if (data[1] == (-1).toByte()) {
                LogUtils.e(
                    "${Common.now()} 蓝牙信息已解析完毕, Info: ${core.escInfo}"
                )
            } else {
                LogUtils.e(
                    "${Common.now()} 电调信息已解析完毕, Info: ${core.escInfo}"
                )
            }
            if (data[1] == 1.toByte() && core.hasParams) {
                LogUtils.e("${Common.now()} TAG_A_GET_PARAMS")
                ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
                    ActivityEvent::class.java.name,
                    ActivityEvent(
                        "TagActivityGetParams",
                        core.escParams.setType(1)
                    ),
                    0L
                )
            }
            core.startIdle(core.bleDelay * 3, 100)
        }
    }
}
