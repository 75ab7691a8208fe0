/*
 * Stores the dialog's editText in shared DialogUtils.et for other code to read; a null view leaves
 * et null.
 */
package com.miderex.hwlink2.utils

import android.view.View
import android.widget.EditText
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class EditTextBinder constructor(layoutId: Int) : OnBindView<MessageDialog>(layoutId) {
    override fun onBind(dialog: MessageDialog, v: View?) {
        DialogUtils.et = v?.findViewById(R.id.editText)
    }
}
