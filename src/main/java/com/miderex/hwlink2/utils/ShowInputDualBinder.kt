/*
 * Binds a two-field dialog with name and password edit texts and prefills the name with nowName
 * when that value is non-empty. Each field gets its own input type, a pattern filter with its tips
 * text, and a length cap, and both tips texts are shown in the layout. Each field's watcher is
 * given the dialog, its own min and max, the other field, and that field's min and max. This lets
 * button validation take both inputs into account.
 */
package com.miderex.hwlink2.utils

import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.regex.Pattern

class ShowInputDualBinder(
    private val nowName: String,
    private val type1: Int,
    private val regex1: String,
    private val ruleTips1: String,
    private val max1: Int,
    private val type2: Int,
    private val regex2: String,
    private val ruleTips2: String,
    private val max2: Int,
    private val min1: Int,
    private val min2: Int,
    @LayoutRes
    resId: Int
) : OnBindView<MessageDialog>(resId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { contentView ->
            val etName = contentView.findViewById<EditText>(R.id.etName)
            val etPwd = contentView.findViewById<EditText>(R.id.etPwd)
            if (nowName.isNotEmpty()) {
                // This text is set before the filters and watchers are attached, so the prefilled
                // name is not filtered or cut, and it does not trigger a watcher.
                etName.setText(nowName)
            }
            // 限制输入范围
            etName.inputType = type1
            // Pattern.compile runs during binding and throws PatternSyntaxException if regex1, or
            // regex2 below, is not a valid pattern.
            etName.filters = arrayOf(PatternInputFilter(Pattern.compile(regex1), ruleTips1), InputFilter.LengthFilter(max1))
            // 监听名字是否符合规则
            etName.addTextChangedListener(NameTextWatcher(dialog, min1, max1, etPwd, min2, max2))
            etPwd.inputType = type2
            // 限制输入范围
            etPwd.filters = arrayOf(PatternInputFilter(Pattern.compile(regex2), ruleTips2), InputFilter.LengthFilter(max2))
            // 监听密码是否符合规则
            etPwd.addTextChangedListener(PwdTextWatcher(dialog, min2, max2, etName, min1, max1))

            contentView.findViewById<TextView>(R.id.tvNameTips).text = ruleTips1
            contentView.findViewById<TextView>(R.id.tvPwdTips).text = ruleTips2
        }
    }
}
