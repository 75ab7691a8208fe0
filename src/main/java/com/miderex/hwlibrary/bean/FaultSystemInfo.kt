package com.miderex.hwlibrary.bean

/**
 * 系统信息
 *
 * @property totalRuntime 总运行时间
 * @property startRuntime 启动运行时间
 * @property powerOnCount 上电次数
 * @property faultCount 故障数量
 */
data class FaultSystemInfo(
    val totalRuntime: Int = 0,
    val startRuntime: Int = 0,
    val powerOnCount: Int = 0,
    val faultCount: Int = 0
)
