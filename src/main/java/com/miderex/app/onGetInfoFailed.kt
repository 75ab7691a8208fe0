/*
 * Closes the loading dialog, and only from its close callback shows the load-failed message.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

fun MainActivity.onGetInfoFailed() {
    DialogUtils.closeLoading {
        DialogUtils.showDialog(R.string.load_failed)
    }
}
