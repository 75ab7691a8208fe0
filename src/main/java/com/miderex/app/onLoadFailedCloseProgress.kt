/*
 * Closes the progress dialog, then shows the load-failed dialog once that close completes.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

fun MainActivity.onLoadFailedCloseProgress() {
    DialogUtils.closeProgress {
        showLoadFailedDialog()
    }
}
