/*
 * Text watchers of RealFragment's speed-calculation dialog. Each one tidies its own field and then
 * enables the dialog's OK button only while all three fields pass isConfirmRule.
 */
package com.miderex.hwlink2.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.blankj.utilcode.util.RegexUtils
import com.kongzue.dialogx.dialogs.MessageDialog

/**
 * Setting the text re-enters this watcher, so the rewrite repeats until stable. ".5" becomes
 * "0.5", "005" becomes "05" and then "5". "0.5" is left alone because the regex needs a digit
 * right after the leading 0.
 */
fun ratioWatcher(etRatio: EditText, dialog: MessageDialog?, fragment: RealFragment, etPole: EditText, etWheel: EditText) = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val result = s.toString()
        if (result.isNotEmpty() && result.startsWith(".")) {
            etRatio.setText("0$result")
            etRatio.setSelection(etRatio.text.length)
        } else if (result.isNotEmpty() && RegexUtils.isMatch("0\\d+(\\.\\d+)?$", result)) {
            etRatio.setText(result.drop(1))
            etRatio.setSelection(etRatio.text.length)
        }
        //确认规则
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = fragment.isConfirmRule(etRatio.text.toString(), etPole.text.toString(), etWheel.text.toString())
    }
}

/**
 * A leading 0 is dropped, so "04" becomes "4".
 */
fun poleWatcher(etPole: EditText, dialog: MessageDialog?, fragment: RealFragment, etRatio: EditText, etWheel: EditText) =
    leadingZeroWatcher(etPole, dialog, fragment, etRatio, etPole, etWheel)

/**
 * A leading 0 is dropped, so "060" becomes "60".
 */
fun wheelWatcher(etWheel: EditText, dialog: MessageDialog?, fragment: RealFragment, etRatio: EditText, etPole: EditText) =
    leadingZeroWatcher(etWheel, dialog, fragment, etRatio, etPole, etWheel)

/**
 * Drops a leading 0 of the whole-number field it watches, then checks all three fields.
 */
private fun leadingZeroWatcher(field: EditText, dialog: MessageDialog?, fragment: RealFragment, etRatio: EditText, etPole: EditText, etWheel: EditText) = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val result = s.toString()
        if (result.isNotEmpty() && RegexUtils.isMatch("0\\d+$", result)) {
            field.setText(result.drop(1))
            field.setSelection(field.text.length)
        }
        //确认规则
        dialog?.dialogImpl?.btnSelectPositive?.isEnabled = fragment.isConfirmRule(etRatio.text.toString(), etPole.text.toString(), etWheel.text.toString())
    }
}
