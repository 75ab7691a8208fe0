/*
 * Resets the Core session flags, then starts the bootstrap that reads parameters. It announces a
 * connecting event and waits 500 ms. It clears the counters and status, then picks a delay from
 * the protocol and the link type. It then hands control to the HBUS, RC or idle path, each aimed
 * at the PARAMS goal.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun Core.obtainParams(){
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagConnecting"), 0L)
    delay(500.milliseconds)
    initCounter()
    // An empty model string, or one containing BLE-LINK or PROGRAMECARD in any case, clears
    // hasInfo. Any other model leaves it as it was.
    if(escInfo.model.contains("BLE-LINK", true) || escInfo.model.contains("PROGRAMECARD", true) || escInfo.model.isEmpty()){
        hasInfo = false
    }
    isSkipParams = false
    isParamsError = false
    isLoadFile = false
    initCounter()
    initStatus()
    // Protocol 7 is replaced by the last recorded ESC protocol before the delay is chosen.
    if(nowProtocol == 7){
        nowProtocol = lastEscProtocol
    }
    isIdleBusy = false
    nowMode = 0
    // A nowProtocol of -1 takes precedence over the link type and gets fastTimeout. Otherwise
    // Wi-Fi uses wifiDelay and any other link uses bleDelay.
    val delayTime = when{
        nowProtocol == -1 -> fastTimeout
        isWiFiMode -> wifiDelay
        else -> bleDelay
    }
    if (isHbusSessionActive()) {
        beginHbusServiceBootstrap(delayTime, Core.HbusBootstrapGoal.PARAMS)
    } else if (isRcSessionActive()) {
        beginRcServiceBootstrap(139, delayTime, Core.RcBootstrapGoal.PARAMS)
    } else {
        // With neither session active, the PARAMS goal is stored directly. Idle polling then
        // starts with the chosen delay and the same 139 code that the RC path receives.
        hbusBootstrapGoal = Core.HbusBootstrapGoal.PARAMS
        startIdle(delayTime, 139)
    }

}
