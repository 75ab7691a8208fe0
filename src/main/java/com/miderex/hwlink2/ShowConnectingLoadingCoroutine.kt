/*
 * Shows the loading indicator with the ESC connecting message string.
 */
package com.miderex.hwlink2

import com.miderex.hwlink2.utils.DialogUtils

suspend fun ShowConnectingLoadingCoroutine() {
    DialogUtils.showLoading(R.string.esc_connecting)
}
