/*
 * Binds a single-field input dialog. Input is limited by a length cap, optional pattern and prefix
 * filters, and a key listener that admits only letters, digits, space and a fixed set of symbols.
 * After every edit the positive button is enabled at exactly max characters when isMatchLen is
 * set, and otherwise for any non-empty text. ruleTips is shown in tvTips, and startTips goes only
 * to the prefix filter.
 */
package com.miderex.hwlink2.utils

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.NumberKeyListener
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.regex.Pattern

/**
 * Input dialog that can be prefilled with nowName and accepts only a fixed character set, and,
 * where given, only characters that match regex and text that starts with startWith.
 */
class ShowInputKeyBinder(
    private val nowName: String,
    private val inputType: Int,
    private val max: Int,
    private val ruleTips: String,
    private val isMatchLen: Boolean,
    private val regex: String,
    private val startWith: String,
    private val startTips: String,
    @LayoutRes
    resId: Int,
) : OnBindView<MessageDialog>(resId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { contentView ->
            val editText = contentView.findViewById<EditText>(R.id.editText)
            // This text is set before the filters, key listener and watcher are attached, so
            // nowName is neither filtered nor cut to max, and it does not set the positive
            // button's state.
            if (nowName.isNotEmpty()) {
                editText.setText(nowName)
            }
            editText.inputType = inputType
            // A length cap, and the caller's rules. The key listener below limits the characters
            // typed on a keyboard too.
            editText.filters = listOfNotNull(
                InputFilter.LengthFilter(max),
                PatternInputFilter(Pattern.compile(regex), ruleTips).takeIf { regex.isNotEmpty() },
                StartInputFilter(startWith, startTips).takeIf { startWith.isNotEmpty() },
            ).toTypedArray()
            // getInputType returns the caller's inputType, so the view keeps asking for that
            // keyboard kind while the listener restricts which key characters are accepted.
            editText.keyListener = object : NumberKeyListener() {
                override fun getInputType(): Int {
                    return this@ShowInputKeyBinder.inputType
                }

                override fun getAcceptedChars(): CharArray {
                    return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789@#\$%^&(),.-=_[] ".toCharArray()
                }
            }
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // For example, with max 8 and isMatchLen set, "abc" disables the button and an
                    // 8-character text enables it; the length filter prevents going past 8.
                    if (isMatchLen) {
                        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !(p0.isNullOrEmpty() || p0.length != max)
                    } else {
                        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = !p0.isNullOrEmpty()
                    }
                }
            })

            contentView.findViewById<TextView>(R.id.tvTips).text = ruleTips

        }
    }
}
