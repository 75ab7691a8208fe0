/*
 * Fills the custom view of a DialogX MessageDialog for changing a six-character password. Two
 * watchers, one on the old field and one on the new, update their own tip lines. Each re-evaluates
 * the same rule for enabling the dialog's positive button, so typing in either field refreshes it.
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

class SetPwdBinder(private val pwd: String, @LayoutRes id: Int): OnBindView<MessageDialog>(id) {

    override fun onBind(dialog: MessageDialog?, v: View?) {
        v ?: return
        val etOld = v.findViewById<EditText>(R.id.etOld)
        val etNew = v.findViewById<EditText>(R.id.etNew)
        val tvTipsOld = v.findViewById<TextView>(R.id.tvTipsOld)
        val tvTipsNew = v.findViewById<TextView>(R.id.tvTipsNew)

        // Both fields are capped at 6 characters, so the length checks below mean "complete".
        etOld.filters = arrayOf(InputFilter.LengthFilter(6))
        etNew.filters = arrayOf(InputFilter.LengthFilter(6))

        etOld.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                tvTipsOld.setText(
                    if (etOld.text.length == 6) {
                        // equals with ignoreCase false is case-sensitive. The error tip appears
                        // only once all 6 characters are typed and differ from pwd.
                        if (etOld.text.toString().equals(pwd, false)) {
                            R.string.ble_pwd_tips
                        } else {
                            R.string.old_pwd_error
                        }
                    } else {
                        R.string.ble_pwd_tips
                    }
                )

                // Enabled only when both fields hold 6 characters, the old one equals pwd and the
                // new one differs from it. With pwd "123456", old "123456" and new "654321" the
                // button is enabled; a new value of "123456" disables it.
                dialog?.dialogImpl?.btnSelectPositive?.isEnabled =
                    !s.isNullOrEmpty() && etOld.text.length == 6 && etNew.text.length == 6 && etOld.text.toString() == pwd && etNew.text.toString() != pwd
            }

        })
        etNew.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                tvTipsNew.setText(
                    if (etNew.text.length == 6) {
                        // The new password must differ from the current one
                        if (etNew.text.toString().equals(pwd, false)) {
                            // Shown only when a full 6-character entry matches pwd,
                            // case-sensitively.
                            R.string.new_pwd_error
                        } else {
                            R.string.ble_pwd_tips
                        }
                    } else {
                        R.string.ble_pwd_tips
                    }
                )

                dialog?.dialogImpl?.btnSelectPositive?.isEnabled =
                    !s.isNullOrEmpty() && etOld.text.length == 6 && etNew.text.length == 6 && etOld.text.toString() == pwd && etNew.text.toString() != pwd
            }

        })

        // The keyboard opens on the old-password field after 300 ms, once the dialog is showing.
        DialogUtils.handler.postDelayed({ etOld?.showSoftInput() }, 300L)
    }
}
