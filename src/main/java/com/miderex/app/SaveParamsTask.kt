/*
 * Waits 500 ms, then shows a loading message with the save-success or save-failed text chosen by
 * isSuccess. It keeps the message up for 2000 ms, then closes it.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

class SaveParamsTask(
    private val isSuccess: Boolean
) {


    suspend fun run() {
        kotlinx.coroutines.delay(500L)

        if (isSuccess) {
            DialogUtils.showLoading(R.string.save_success)
        } else {
            DialogUtils.showLoading(R.string.save_failed)
        }

        kotlinx.coroutines.delay(2 * 1000L)

        DialogUtils.closeLoading()
    }
}
