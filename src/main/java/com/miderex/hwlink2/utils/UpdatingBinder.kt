/*
 * Sets the title and message of an update-progress dialog and publishes its Wavee view in
 * DialogUtils.mUpdating.
 */
package com.miderex.hwlink2.utils

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.miderex.hwlink2.R
import com.miderex.hwlink2.widget.Wavee
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class UpdatingBinder(@StringRes private val messageRes: Int, @StringRes private val titleRes: Int,  @LayoutRes id: Int):
    OnBindView<MessageDialog>(id) {

    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.findViewById<TextView>(R.id.updateMsg)?.setText(messageRes)
        v?.findViewById<TextView>(R.id.updateTitle)?.setText(titleRes)
        // Runs on every bind and overwrites the shared reference. It becomes null if v is null.
        DialogUtils.mUpdating = v?.findViewById<Wavee>(R.id.wlv_progress)
    }
}
