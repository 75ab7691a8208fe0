package com.miderex.hwlibrary.bean

/**
 * 参数设置项：自定义值
 */
data class MyParamsCustom(
    var type: Int,          //0 整数, 1 小数
    var index: Int,         //参数的索引位置
    var pos: Int,           //选项的位置
    var value: Any          //自定义的值
)
