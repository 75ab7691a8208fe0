/*
 * Binds a result dialog's view by storing its tipsMsg text view in the shared DialogUtils.tipsMsg
 * field and showing the message resource given at construction; each bind replaces the stored
 * view.
 */
package com.miderex.hwlink2.utils

import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class SaveResultBinder(
    @StringRes
    private val msgRes: Int,
    @LayoutRes
    resId: Int
) : OnBindView<MessageDialog>(resId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        DialogUtils.tipsMsg = v?.findViewById(R.id.tipsMsg)
        DialogUtils.tipsMsg?.setText(msgRes)
    }
}
