/*
 * Binds the dialog_input layout with optional prefilled text, an input type and a filter chain
 * built from the arguments, then attaches a watcher for the positive button. Unlike the simple
 * binder, the prefix and regex filters are each added only when their string is non-empty.
 */
package com.miderex.app.utils

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.miderex.app.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.regex.Pattern

class StartInputBinder(private val nowName: String, private val inputType: Int,private val startWith:String, private val startTips: String
                       , private val regex: String, private val ruleTips: String, private val max: Int, private val isMatchLen: Boolean) : OnBindView<MessageDialog>(R.layout.dialog_input) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.apply {
            //绑定输入框
            val etName = findViewById<EditText>(R.id.editText)
            if (nowName.isNotEmpty()) etName.setText(nowName)
            etName.inputType = inputType

            // The chain order is the prefix check, then the pattern check, then LengthFilter,
            // which is always added.
            val filters = mutableListOf<InputFilter>()
            if (startWith.isNotEmpty()) {
                filters.add(StartInputFilter(startWith, startTips))
            }
            if (regex.isNotEmpty()) {
                val regexStr = Pattern.compile(regex)
                filters.add(PatternInputFilter(regexStr, ruleTips))
            }
            // With both strings empty, the array holds only this length cap.
            filters.add(InputFilter.LengthFilter(max))

            val arrayFilter = filters.toTypedArray()

            etName.filters = arrayFilter
            etName.addTextChangedListener(StartLengthWatcher(isMatchLen, dialog, max))

            findViewById<TextView>(R.id.tvTips).setText(ruleTips)
        }
    }
}
