package com.miderex.hwlibrary.bean

/**
 * 版本信息（应用或数据库），读自版本 XML
 */
data class VersionInfo(
    var code: String = "",
    var version: String = "",
    var url: String = "",
    var readmeCn: String = "",
    var readmeEn: String = ""
)
