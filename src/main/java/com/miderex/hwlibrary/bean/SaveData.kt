package com.miderex.hwlibrary.bean

/**
 * 导出数据：文件名与类型
 */
data class SaveData(
    var name: String,       //文件名
    var isAir: Boolean      //航模数据
)
