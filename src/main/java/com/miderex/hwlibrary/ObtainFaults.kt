/*
 * Starts reading fault records from the ESC, or replays the cached fault record set when one is
 * held and no forced read was asked for. A fresh read announces loading and waits 500 ms. It then
 * marks the core busy and waiting for fault data, and sends the first system-info request for the
 * protocol in use. isStartCommand blocks a second request for the 1000 ms after each send.
 */
package com.miderex.hwlibrary

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.GET_FR_SYSTEM_INFO
import com.miderex.hwlibrary.core.PTCL_HBUS
import com.miderex.hwlibrary.core.PTCL_RC
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Common
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * 读取故障记录
 * obj 为 true 时强制重新读取，否则故障数据已存在时直接返回已有数据
 * @param globalEvent
 */
suspend fun Core.obtainFaults(globalEvent: GlobalEvent){
    // A null or non-Boolean obj counts as false, so only an explicit true forces the read.
    val forceFlag = (globalEvent.obj as? Boolean) == true
    // Data in any one of the three fault stores is enough to skip the read and resend the cached
    // set.
    if(!forceFlag && (faultRecords.isNotEmpty() || faultTriggerManageData.recordGroupCount > 0 || faultRecordSet.groups.isNotEmpty())){
        LogUtils.w("${Common.now()} 故障数据已存在，无需重新读取")
        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
            .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityGetFaultRecordSet", faultRecordSet), 0L)
        return
    }
    isLoadFile = false
    isSkipParams = true
    // An unknown protocol (-1) is pinned to 2, both now and as the last ESC protocol, so the
    // non-HBUS branch below is taken.
    if(nowProtocol == -1){
        nowProtocol = PTCL_RC
        lastEscProtocol = PTCL_RC
    }
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityLoadingInfo"), 0L)
    delay(500.milliseconds)
    while (isStartCommand) delay(500.milliseconds)

    isIdleBusy = true
    isWaitingForFault = true
    nowMode = GET_FR_SYSTEM_INFO
    // Protocol 3 asks for the system info through requestHbusGetFaultSystemInfo. Every other
    // protocol sends a raw readFaultBuf at the system-info address.
    if(nowProtocol != PTCL_HBUS){
        //读取系统信息
        if(!isStartCommand) {
            isStartCommand = true
            sendDataByTimeout(DataAct.readFaultBuf(1, Constant.ADDR_FR_SYSTEM_INFO, 0,13, 0))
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
