package com.miderex.hwlibrary.bean

/**
 * 单条故障记录
 *
 * @property faultCode 故障码
 * @property faultTime 故障发生时间
 * @property faultLastPowerOn 故障发生时距离上次开机的时间
 * @property faultLastEnd 故障上次结束时间
 * @property faultLastStart 故障上次开始时间
 */
data class FaultRecord(
    val faultCode: Int,
    val faultTime: Int,
    val faultLastPowerOn: Int,
    val faultLastEnd: Int,
    val faultLastStart: Int
)
