package com.miderex.hwlibrary.bean

/**
 * 参数设置项：索引与值
 */
data class MyParams constructor(
    var index: Int,         //参数的索引位置
    var value: Any          //参数的值
)
