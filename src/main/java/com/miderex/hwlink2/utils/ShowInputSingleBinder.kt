/*
 * Binds a single-field input dialog with no prefill. The edit text takes the given input type,
 * receives focus, is restricted by a pattern filter and a length cap, and shows ruleTips below it.
 * After each edit the positive button is enabled at exactly max characters when isMatchLen is set,
 * and otherwise for any non-empty text. The soft keyboard is requested 300 ms after binding
 * through the shared DialogUtils handler.
 */
package com.miderex.hwlink2.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.miderex.hwlibrary.ext.showSoftInput
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.regex.Pattern

class ShowInputSingleBinder(
    @LayoutRes
    resId: Int,
    private val inputType: Int,
    private val regex: String,
    private val ruleTips: String,
    private val max: Int,
    private val isMatchLen: Boolean
) : OnBindView<MessageDialog>(resId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { contentView ->
            val editText = contentView.findViewById<EditText>(R.id.editText)
            editText.inputType = inputType
            editText.requestFocus()
            // The pattern filter is always added here, even for an empty regex, and an invalid
            // regex makes Pattern.compile throw PatternSyntaxException during binding.
            editText.filters = arrayOf(PatternInputFilter(Pattern.compile(regex), ruleTips), InputFilter.LengthFilter(max))

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    if (isMatchLen) {
                        // For example, with max 6, "12345" disables the button and "123456"
                        // enables it.
                        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(p0.isNullOrEmpty() || p0.length != max)
                    } else {
                        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !p0.isNullOrEmpty()
                    }
                }
            })

            contentView.findViewById<TextView>(R.id.tvTips).text = ruleTips
            // The runnable captures this binding's editText, so it opens the keyboard for this
            // dialog's field even if another dialog binds during the delay.
            DialogUtils.handler.postDelayed(Runnable {
                editText.showSoftInput()
            }, 300)

        }
    }
}
