/*
 * Opens the loading dialog with the params message; onGetParamsFailed closes it on failure.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

fun MainActivity.showLoadingParams() {
    DialogUtils.showLoading(R.string.loading_params)
}
