/*
 * Shows the loading indicator with the loading_info message.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils

/**
 * 显示“读取 Info 中”
 */
fun showLoadingInfo() {
    DialogUtils.showLoading(R.string.loading_info)
}
