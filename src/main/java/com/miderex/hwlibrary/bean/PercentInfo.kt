package com.miderex.hwlibrary.bean

/**
 * 传输进度
 */
data class PercentInfo(
    var total: Int = 0,     //总量
    var now: Int = 0,       //已完成
    var percent: Float = 0f //百分比
)
