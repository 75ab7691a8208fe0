package com.miderex.hwlibrary.bean

/**
 * WiFi模块的名称与密码
 */
data class WiFiInfo(
    var name: String,
    var pwd: String
)
