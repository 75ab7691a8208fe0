package com.miderex.hwlibrary.bean

/**
 * 参数设置项：曲线数组
 */
data class MyParamsArray(
    var index: Int,                                 //参数的索引位置
    var now: Int,                                   //当前档位
    var key: Int,                                   //参数的键
    var data: IntArray,                             //曲线的全部值
    var points: List<Pair<Int, Int>>? = null        //曲线的节点 (x, y)
)
