/*
 * Resets progress to zero and closes loading, then hands off to onLoadFailedCloseProgress.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

fun MainActivity.onLoadFail() {
    DialogUtils.setProgress(0f)
    DialogUtils.closeLoading {
        onLoadFailedCloseProgress()
    }
}
