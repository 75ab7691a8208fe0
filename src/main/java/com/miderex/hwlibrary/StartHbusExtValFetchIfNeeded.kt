/*
 * Picks the next HBUS request: the extended value when the version has maxvalue 1 and none is held
 * yet, otherwise the display mode count.
 */
package com.miderex.hwlibrary

import com.miderex.hwlibrary.core.GET_MAX_VALUE
import com.miderex.hwlibrary.impl.VERSION

private fun Core.startHbusExtValFetchIfNeeded(base: VERSION) {
    val needReadMode = base.maxvalue == 1 && !hasMaxValue
    if (needReadMode) {
        this.nowMode = GET_MAX_VALUE
        this.requestHbusDeviceExtVal()
    } else {
        this.requestHbusDisplayModeCount()
    }
}
