/*
 * Binds a caller-chosen layout containing editText and tvTips. It applies the given input type, a
 * regex filter, a max-length cap and a watcher that drives the positive button, then raises the
 * keyboard shortly after.
 */
package com.miderex.app.utils

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.miderex.app.R
import com.miderex.hwlibrary.ext.showSoftInput
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.regex.Pattern

//单的文本输入框绑定者
class SimpleInputBinder(layoutRes: Int, private val inputType: Int, private val regex: String,
                        private val ruleTips: String, private val max: Int, private val isMatchLen: Boolean) : OnBindView<MessageDialog>(layoutRes) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.apply {
            //绑定输入框
            val etName = findViewById<EditText>(R.id.editText)
            etName.inputType = inputType
            etName.requestFocus()
            val regexStr = Pattern.compile(regex)
            // The pattern is compiled on every bind, and an invalid regex throws here.
            etName.filters = arrayOf(PatternInputFilter(regexStr, ruleTips), InputFilter.LengthFilter(max))
            // isMatchLen makes the button require exactly max characters instead of any text.
            etName.addTextChangedListener(SimpleLengthWatcher(isMatchLen, dialog, max))

            findViewById<TextView>(R.id.tvTips).setText(ruleTips)
            //弹出键盘
            DialogUtils.handler.postDelayed({
                showKeyboard(etName)
            }, 300)
        }
    }

    private fun showKeyboard(editText: EditText) {
        editText.showSoftInput()
    }
}
