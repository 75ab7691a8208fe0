/*
 * Closes the curve view, then shows a module connecting loading message, pausing 50 ms before each
 * of those two steps.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun ShowModuleConnectingCoroutine() {
    delay(50.milliseconds)
    DialogUtils.closeCurve()
    delay(50.milliseconds)
    DialogUtils.showLoading(R.string.module_connecting)
}
