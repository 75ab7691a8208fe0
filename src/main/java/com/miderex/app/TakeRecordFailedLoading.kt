/*
 * Calls DialogUtils.closeLoading and passes TakeRecordFailedDialog as its function argument.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils

object TakeRecordFailedLoading : () -> Unit {
    override fun invoke() {
        DialogUtils.closeLoading(TakeRecordFailedDialog)
    }
}
