/*
 * Rebuilds the ESC parameter model from the stored device info and mode flags, then runs the UI
 * step for this Core on the main thread.
 */
package com.miderex.hwlibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Core.rebuildEscParams() {
    escParams.curveNodeDeviceKey = curveNodeDeviceKey()
    escParams.initData(
        escInfo,
        isParamsN,
        isAdvancedMode,
        isAdvancedLine,
        hbusEscFeatureSupportBits,
    )
    withContext(Dispatchers.Main) {
        initEventGetParams(this@rebuildEscParams)
    }
}
