/*
 * Binds a PIN entry dialog. The edit text is stored in DialogUtils.pwdEditText for other code to
 * read, uses a masked numeric keyboard, accepts digits only and is capped at six characters. A
 * watcher enables the positive button only when exactly six characters are present, and the soft
 * keyboard is requested 300 ms after binding.
 */
package com.miderex.hwlink2.utils

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.miderex.hwlibrary.ext.showSoftInput
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.regex.Pattern

class PwdDialogBinder(
    private val ctx: Context,
    @LayoutRes
    resId: Int
) : OnBindView<MessageDialog>(resId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { contentView ->
            DialogUtils.pwdEditText = contentView.findViewById(R.id.pinEditText)
            DialogUtils.pwdEditText?.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            // 限制输入范围
            DialogUtils.pwdEditText?.filters = arrayOf(PatternInputFilter(Pattern.compile("^[0-9]*$"), ctx.getString(R.string.default_pwd)), InputFilter.LengthFilter(6))
            DialogUtils.pwdEditText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // Enabled only at length 6: for example, "1234" disables the button and
                    // "123456" enables it. Because of the length cap, a length of 6 means the
                    // field is full.
                    dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(p0.isNullOrEmpty() || p0.length != 6)
                }

            })
            contentView.findViewById<TextView>(R.id.tvTips)?.text = ctx.getString(R.string.default_pwd)
            // The runnable reads the shared field when it runs, not at bind time, so it acts on
            // whichever edit text is stored after the 300 ms delay.
            DialogUtils.handler.postDelayed({
                DialogUtils.pwdEditText?.showSoftInput()
            }, 300)
        }
    }
}
