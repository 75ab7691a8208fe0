/*
 * Closes the loading dialog, then shows the ESC read-failure dialog from its close callback.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

fun MainActivity.onGetParamsFailed() {
    DialogUtils.closeLoading {
        showReadEscFailedDialog()
    }
}
