/*
 * Waits 100 ms, then closes the loading dialog without showing any message.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import kotlinx.coroutines.delay

suspend fun parsingError() {
    delay(100L)
    DialogUtils.closeLoading()
}
