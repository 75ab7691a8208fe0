package com.miderex.hwlibrary.bean

/**
 * 故障记录完整结构
 *
 * 包含设备信息、系统信息、故障记录列表和原始数据
 */
data class FaultHistoryRecord(
    val hardwareVersion: String = "",
    val firmwareVersion: String = "",
    val model: String = "",
    val timestamp: String = "",
    val systemInfo: FaultSystemInfo = FaultSystemInfo(),
    val faultRecords: List<FaultRecord> = emptyList(),
    val triggerManageData: FaultTriggerManageData = FaultTriggerManageData(),
    val recordSet: FaultRecordSet = FaultRecordSet()
)
