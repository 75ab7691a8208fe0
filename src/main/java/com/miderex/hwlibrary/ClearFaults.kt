/*
 * Clears the fault records stored on the ESC, then requests the fault system info again so the
 * cleared state is read back. The clear type comes from the event's obj. A connecting event is
 * sent first and a clear-success event after both requests.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.core.DataAct
import com.miderex.hwlibrary.core.PTCL_HBUS
import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.help.Constant
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun Core.clearFaults(globalEvent: GlobalEvent){
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagConnecting"), 0L)
    delay(500.milliseconds)
    isIdleBusy = true
    // Any obj that is not an Int defaults to 0x0f.
    val typeOfBuf = when (val typeOf = globalEvent.obj) {
        is Int -> {
            typeOf
        }
        else -> {
            0x0f
        }
    }
    // Bit 0x10 is the ignore flag and the low four bits are the clear type. For example, obj 0x13
    // gives ignoreFlag true and type 0x03, while the default 0x0f gives type 0x0f with the flag
    // off.
    var ignoreFlag = (typeOfBuf and 0x10) != 0
    var factoryTypeOfBuf = typeOfBuf and 0x0f
    if(nowProtocol != PTCL_HBUS){
        sendDataByTimeout(DataAct.clearFaultRecord(1, factoryTypeOfBuf, if(ignoreFlag) 1 else 0))
        // A 200 ms pause separates the clear request from the reread.
        delay(200.milliseconds)
        sendDataByTimeout(DataAct.readFaultBuf(1, Constant.ADDR_FR_SYSTEM_INFO, 0,13, 0))
    }else{
        // The HBUS clear sends only hbusDeviceId and the clear type, so the ignore bit is not used
        // on this path.
        sendDataByTimeout(DataAct.hbusClearFaultTriggerStorage(hbusDeviceId, factoryTypeOfBuf))
        delay(200.milliseconds)
        requestHbusGetFaultSystemInfo()
    }
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagActivityClearSuccess"), 0L)
}
