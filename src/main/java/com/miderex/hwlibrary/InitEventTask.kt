package com.miderex.hwlibrary

import com.miderex.hwlibrary.flowbus.ActivityEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * With params loaded, mode 1 re-requests params and mode 0 restarts idle polling with the params
 * kept; otherwise all state is reset and idle polling restarts.
 */
internal suspend fun Core.initEventTask(scope: CoroutineScope) {
    // 有参数
    if (hasParams) {
        initCounter()
        // 蓝牙模块，无需获取电调信息
        if (escInfo.model.contains("BLE-LINK", true) || escInfo.model.contains("PROGRAMECARD", true)) {
            // Forcing nowMode to 0 sends these models to resetWithParamsAndIdle below instead of
            // the params request.
            hasInfo = false
            nowMode = 0
        }
        // 已断开电调 协议变回原来电调协议
        if (nowProtocol == 7) {
            nowProtocol = lastEscProtocol
        }
        if (nowMode == 1) {
            isIdleBusy = false
            escParams.initData(escInfo, isParamsN, isAdvancedMode, isAdvancedLine)
            // TAG_A_GET_PARAMS
            ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent(
                ActivityEvent::class.java.name,
                ActivityEvent("TagActivityGetParams", escParams.section),
                0L
            )
            sendHeart()
        }else{
            scope.launch { this@initEventTask.resetWithParamsAndIdle() }
        }
        return
    }
    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
        .busEvent(ActivityEvent::class.java.name, ActivityEvent("TagConnecting"), 0L)
    delay(500)
    initCounter()
    // 蓝牙模块无法获取电调信息
    if (escInfo.model.contains("BLE-LINK", true) || escInfo.model.contains("PROGRAMECARD", true) || escInfo.model.isEmpty()) hasInfo = false
    isSkipParams = false
    isParamsError = false
    isLoadFile = false
    initCounter()
    initStatus()
    if (nowProtocol == 7) nowProtocol = lastEscProtocol
    isIdleBusy = false
    nowMode = 0
    // Runs after the protocol 7 swap and the nowMode reset, so the timeout is picked from the
    // restored protocol.
    startIdle(if (nowProtocol == -1) fastTimeout else if (isWiFiMode) wifiDelay else bleDelay, 139)
}
