/*
 * Real-time monitor of Core: TagServiceEscReset(true) starts polling the telemetry registers at
 * ADDR_MONITOR in place of the heartbeat, (false) stops it; each reply becomes a Monitor posted as
 * TagActivityGetMonitoring (its type, when first known on a connection and when it changes, as
 * TagActivityMonitorType). On the first idle after the info, the peak values at ADDR_MAX_VALUE are
 * read once and kept in the Room peak records (car or air by the controller's model). A local record
 * file holds the same monitor register blocks one after another.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.bean.Monitor
import com.miderex.hwlibrary.core.BusConfig
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_MAX_VALUE
import com.miderex.hwlibrary.core.START_MONITOR
import com.miderex.hwlibrary.database.RecordAir
import com.miderex.hwlibrary.database.RecordCar
import com.miderex.hwlibrary.database.RecordDatabase
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import java.io.File
import java.io.IOException

/**
 * 监控寄存器数: Monitor 的字段按构造顺序各占一个有符号寄存器 (齿轮比 x100, 油门正反 0/1)
 */
internal const val MONITOR_SIZE = 26

/**
 * 峰值寄存器: 电调温度/MOS 温度, 电机温度/电容温度, 电压 x10, 转速, 电流 x10
 */
internal const val MAX_VALUE_SIZE = 5

/**
 * 空闲时的监控或峰值读取; 无需读取时返回 false, 由调用方发送心跳
 */
internal fun Core.sendMonitorIdle(target: Byte): Boolean {
    if (!hasMaxValue) {
        // 每次连接只读一次
        hasMaxValue = true
        nowMode = GET_MAX_VALUE
        sendDataByTimeout(DataAct.readBuf(target, Constant.ADDR_MAX_VALUE, MAX_VALUE_SIZE))
        return true
    }
    if (!isMonitoring) return false
    nowMode = START_MONITOR
    sendDataByTimeout(DataAct.readBuf(target, Constant.ADDR_MONITOR, MONITOR_SIZE))
    return true
}

/**
 * 监控帧 FE tgt 04 03 addr(2) len data crc(2) -> Monitor; 其类型在本次连接中首次得知及变化时发 TagActivityMonitorType
 */
internal fun Core.parsingMonitor(data: ByteArray) {
    val monitor = monitorOf(data, 7)
    if (monitor.type != monitorType) {
        monitorType = monitor.type
        post(BusConfig.TAG_A_MONITOR_TYPE, monitorType)
    }
    if (isMonitoring) post(BusConfig.TAG_A_GET_MONITORING, monitor)
}

/**
 * 从 offset 起的 MONITOR_SIZE 个寄存器 -> Monitor
 */
internal fun monitorOf(data: ByteArray, offset: Int): Monitor {
    val v = IntArray(MONITOR_SIZE) { i -> ((data[offset + i * 2].toInt() shl 8) or (data[offset + 1 + i * 2].toInt() and 0xff)).toShort().toInt() }
    return Monitor(
        v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15],
        v[16], v[17], v[18], v[19], v[20], v[21] / 100f, v[22], v[23] != 0, v[24].toByte(), v[25]
    )
}

/**
 * 本地记录文件 (Record 目录下的 .dat, 依次为监控寄存器块) -> TagActivityMonitorList; 读不出时 TagActivityParsingFailed
 */
internal fun Core.loadFile(file: File) {
    val data = try {
        file.readBytes()
    } catch (e: IOException) {
        post(BusConfig.TAG_A_PARSING_FAILED)
        return
    }
    val list = MutableList(data.size / (MONITOR_SIZE * 2)) { i -> monitorOf(data, i * MONITOR_SIZE * 2).also { it.now = i } }
    post(BusConfig.TAG_A_MONITOR_LIST, list)
}

/**
 * 峰值应答 -> 峰值记录 (Room)
 */
internal fun Core.parsingMaxValue(data: ByteArray) {
    val v = IntArray(MAX_VALUE_SIZE) { i -> ((data[7 + i * 2].toInt() shl 8) or (data[8 + i * 2].toInt() and 0xff)).toShort().toInt() }
    val dao = RecordDatabase.instance.recordDao()
    if (escInfo.model.contains("CAR")) {
        dao.insertCar(RecordCar("${v[0]}", "${v[1]}", "${v[2] / 10f}", "${v[3]}", "${v[4] / 10f}", escInfo.hardware, escInfo.firmware, Common.now("yyyy-MM-dd HH:mm:ss")))
    } else {
        dao.insertAir(RecordAir("${v[0]}", "${v[1]}", "${v[2] / 10f}", "${v[3]}", "${v[4] / 10f}", escInfo.hardware, escInfo.firmware, Common.now("yyyy-MM-dd HH:mm:ss")))
    }
}
