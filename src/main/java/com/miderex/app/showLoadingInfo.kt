/*
 * Opens the loading dialog with the info message; onGetInfoFailed closes it on failure.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

fun MainActivity.showLoadingInfo() {
    DialogUtils.showLoading(R.string.loading_info)
}
