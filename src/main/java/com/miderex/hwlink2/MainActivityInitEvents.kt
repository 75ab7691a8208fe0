package com.miderex.hwlink2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 注册MainActivity初始化事件监听
 */
suspend fun CoroutineScope.observeInitEvents(activity: MainActivity) {
    with(activity) {
        // Each collector runs in its own child coroutine, so one suspended collect never blocks
        // the others.
        launch { points1Init() }
        launch { points2Init() }
        launch { points3Init() }
        launch { model.escInfo.collect { escInfo = it } }
        launch { model.bleInfo.collect { bleInfo = it } }
        launch { model.escParams.collect { escParams = it } }
        launch { model.monitorList.collect { monitorList = it } }
    }
}
