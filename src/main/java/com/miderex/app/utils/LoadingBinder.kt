/*
 * Binds the dialog_loading layout and shows the message resource given to the constructor.
 */
package com.miderex.app.utils

import android.view.View
import android.widget.TextView
import com.miderex.app.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class LoadingBinder(private val msgRes: Int) : OnBindView<MessageDialog>(R.layout.dialog_loading) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        // The TextView is kept in DialogUtils.loadingMsg, where code outside this binder can reach
        // it.
        DialogUtils.loadingMsg = v?.findViewById<TextView>(R.id.loadingMsg)
        // msgRes must be a string resource id, because setText(Int) looks it up.
        DialogUtils.loadingMsg?.setText(msgRes)
    }
}
