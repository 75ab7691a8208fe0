/*
 * On dismiss, calls DialogUtils.initDevice and logs a timestamped line. It then posts a sticky
 * TagBleScan false event, the counterpart of the true posted on refresh in DeviceListBinder.
 */
package com.miderex.app.utils

import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.LogUtils
import com.miderex.hwlibrary.help.Common
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback

class DeviceListDismissCallback : DialogLifecycleCallback<MessageDialog>() {

    override fun onDismiss(dialog: MessageDialog?) {
        DialogUtils.initDevice()
        LogUtils.d("${Common.now()} Device Dialog dismiss")
        BusUtils.postSticky("TagBleScan", false)
    }
}
