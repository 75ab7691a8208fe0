/*
 * Shows the loading indicator with the loading_params message.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils

/**
 * 显示“读取参数中”
 */
fun showLoadingParams() {
    DialogUtils.showLoading(R.string.loading_params)
}
