/*
 * Zeroes the progress value, then shows the parsing_data loading message from the callback passed
 * to closeProgress.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils

/**
 * 显示“数据解析中”
 */
fun showParsingData() {
    DialogUtils.setProgress(0f)
    DialogUtils.closeProgress {
        DialogUtils.showLoading(R.string.parsing_data)
    }
}
