/*
 * A callback that takes a MessageDialog and ignores it. It calls DialogUtils.initMsg, then opens
 * the password dialog for the BleConnect device's name and address.
 */
package com.miderex.app

import com.miderex.app.utils.DialogUtils
import com.miderex.hwlibrary.bean.BleConnect
import com.kongzue.dialogx.dialogs.MessageDialog

class PwdFailTipsAction(private val activity: MainActivity,
    private val detail: BleConnect):(MessageDialog) -> Unit{
        override fun invoke(dialog: MessageDialog) {

            DialogUtils.initMsg()

            DialogUtils.showPwdDialog(activity, detail.name, detail.address)
        }

    }
