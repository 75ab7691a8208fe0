/*
 * Forwards device parameters to the model only while connected; when disconnected it returns
 * without emitting or logging.
 */
package com.miderex.app

import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.core.getVersionType
import com.miderex.hwlibrary.impl.VERSION

import kotlinx.coroutines.launch

fun MainActivity.sendParamsIfConnected(params: VERSION) {
    if (!isConnected) {
        return
    }
    // emitParams suspends, so it runs in the activity's lifecycle scope; the log below can run
    // before it finishes.
    lifecycleScope.launch {
        emitParams(params)
    }
    LogUtils.d("TAG_A_GET_PARAMS: ${params.type.getVersionType()}")
}
