/*
 * Starts reading fault trigger management data, but only when no fault data is loaded yet. Unlike
 * obtainFaults it has no force flag and sends nothing back if data exists. It announces connecting,
 * waits 500 ms and marks the core busy and waiting for the record set. It then sends the first
 * request for the active protocol, with isStartCommand blocking overlapping sends for 1000 ms.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_FR_SYSTEM_INFO
import com.miderex.hwlibrary.core.GET_FR_TRIGGER_MANAGE
import com.miderex.hwlibrary.core.PTCL_HBUS
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun Core.obtainFaultRecordSet(){
    if(faultRecords.isNotEmpty() || faultTriggerManageData.recordGroupCount > 0 || faultRecordSet.groups.isNotEmpty()){
        LogUtils.w("${Common.now()} 故障数据已存在，无需重新读取")
        return
    }
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagConnecting"), 0L)
    delay(500.milliseconds)
    while (isStartCommand) delay(500.milliseconds)
    isIdleBusy = true
    isWaitingForFaultRecordSet = true
    nowMode = if (nowProtocol != PTCL_HBUS) GET_FR_TRIGGER_MANAGE else GET_FR_SYSTEM_INFO
    // On protocol 3 the HBUS path starts from the fault system info, not from the trigger
    // management block that other protocols read.
    if(nowProtocol != PTCL_HBUS){
        //读取故障触发管理信息
        if(!isStartCommand) {
            isStartCommand = true
            sendDataByTimeout(DataAct.readFaultManageBuf(1, Constant.ADDR_FR_TRIGGER_MANAGE))
            delay(1000.milliseconds)
            this.isStartCommand = false
        }
    }else{
        if(!isStartCommand) {
            isStartCommand = true
            requestHbusGetFaultSystemInfo()
            delay(1000.milliseconds)
            this.isStartCommand = false
        }
    }
}
