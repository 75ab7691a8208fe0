/*
 * Waits 100 ms, then closes the loading indicator without showing any message.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

suspend fun closeLoadingAfterDelay() {
    delay(100.milliseconds)
    DialogUtils.closeLoading()
}
