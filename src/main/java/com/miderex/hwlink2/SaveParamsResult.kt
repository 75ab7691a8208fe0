/*
 * Waits half a second and closes the loading indicator, then shows a save success or save failure
 * result and closes it after another half second.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun showSaveResultAfterDelay(isSuccess: Boolean) {
    delay(500.milliseconds)
    DialogUtils.closeLoading()
    if (isSuccess) {
        DialogUtils.showSaveResult(R.string.save_success)
    } else {
        DialogUtils.showSaveResult(R.string.save_failed)
    }
    delay(500.milliseconds)
    DialogUtils.closeSaveResult()
}
