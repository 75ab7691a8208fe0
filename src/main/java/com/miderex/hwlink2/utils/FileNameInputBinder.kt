/*
 * Sets up a file-name input dialog: the EditText takes plain text, checked by a PatternInputFilter
 * and capped at 16 characters, and the tips view shows the same rule string given to the filter.
 * The soft keyboard is shown through DialogUtils.handler 300 ms later.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.miderex.hwlibrary.ext.showSoftInput
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.regex.Pattern

class FileNameInputBinder constructor(private val ctx: Context, layoutId: Int) :
    OnBindView<MessageDialog>(layoutId) {

    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.run {
            val editText = this.findViewById<EditText>(R.id.editText).apply {
                this.inputType = InputType.TYPE_CLASS_TEXT
                this.requestFocus()
                // Allowed: ASCII letters, digits, space and the listed punctuation, one or more of
                // them.
                val rule1 = "^[A-Z0-9a-z!@#%&^(),.\\=\\_\\[\\] -]+"
                val rule2 = ctx.getString(R.string.input_rule)

                this.filters = arrayOf<InputFilter>(
                    PatternInputFilter(
                        Pattern.compile(rule1),
                        rule2
                    ),
                    InputFilter.LengthFilter(16)
                )
            }
            this.findViewById<TextView>(R.id.tvTips)
                .text = ctx.getString(R.string.input_rule)
            DialogUtils.handler.postDelayed({ editText.showSoftInput() }, 300)
        }
    }
}
