/*
 * Binds the dialog_input layout to a MessageDialog.
 */
package com.miderex.app.utils

import android.view.View
import android.widget.EditText
import com.miderex.app.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class DialogInputBinder : OnBindView<MessageDialog>(R.layout.dialog_input) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        // Each bind overwrites DialogUtils.et with this dialog's editText, and a null view stores
        // null.
        DialogUtils.et = v?.findViewById<EditText>(R.id.editText)
    }
}
