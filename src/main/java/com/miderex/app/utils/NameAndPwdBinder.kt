/*
 * Binds the dialog_name_pwd layout with a name field and a password field, each given its own
 * input type, regex filter, length cap and tip text. Cross-wired watchers keep the positive button
 * in step with both fields together.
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

//用户名 密码 同时输入
class NameAndPwdBinder(private val nowName: String, private val type1: Int, private val regex1: String, private val ruleTips1: String, private val max1: Int
                       , private val type2: Int, private val regex2: String, private val ruleTips2: String, private val max2: Int, private val min1: Int, private val min2: Int) : OnBindView<MessageDialog>(R.layout.dialog_name_pwd) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.apply {
            val etName = findViewById<EditText>(R.id.etName)
            val etPwd = findViewById<EditText>(R.id.etPwd)
            // An empty nowName leaves whatever text the layout defines.
            if (nowName.isNotEmpty()) etName.setText(nowName)

            etName.inputType = type1
            val regexStr1 = Pattern.compile(regex1)
            // Filters run in array order: the pattern check comes first, then LengthFilter caps
            // the name at max1 characters.
            etName.filters = arrayOf(PatternInputFilter(regexStr1, ruleTips1), InputFilter.LengthFilter(max1))
            // Each watcher also reads the other field, so editing either field re-checks both.
            etName.addTextChangedListener(NameWatcher(dialog, min1, max1, etPwd, min2, max2))

            etPwd.inputType = type2
            val regexStr2 = Pattern.compile(regex2)
            etPwd.filters = arrayOf(PatternInputFilter(regexStr2, ruleTips2), InputFilter.LengthFilter(max2))
            etPwd.addTextChangedListener(PwdWatcher(dialog, min2, max2, etName, min1, max1))

            findViewById<TextView>(R.id.tvNameTips).setText(ruleTips1)
            findViewById<TextView>(R.id.tvPwdTips).setText(ruleTips2)
        }
    }
}
