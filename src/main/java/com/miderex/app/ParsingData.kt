/*
 * Resets and closes the progress dialog, then shows a parsing-data loading dialog.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

suspend fun parsingData() {
    DialogUtils.setProgress(0F)
    DialogUtils.closeProgress {
        DialogUtils.showLoading(R.string.parsing_data)
    }
}
