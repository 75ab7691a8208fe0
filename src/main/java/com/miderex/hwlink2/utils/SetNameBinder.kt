/*
 * Fills the custom view of a DialogX MessageDialog used for renaming. It pre-fills the current
 * name, restricts input through an optional pattern filter and a length cap, attaches a watcher
 * that gets the dialog, and then brings up the keyboard.
 */
package com.miderex.hwlink2.utils

import android.text.InputFilter
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.miderex.hwlibrary.ext.showSoftInput
import com.miderex.hwlink2.R
import com.miderex.hwlink2.widget.PrefixEditText
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import java.util.ArrayList
import java.util.regex.Pattern

class SetNameBinder(private val nowName: String, private val inputType: Int,
                    private val regex: String, private val ruleTips: String,
                    private val max: Int, private val isMin: Boolean,
                    @LayoutRes id: Int) :
    OnBindView<MessageDialog>(id) {

    override fun onBind(dialog: MessageDialog?, v: View?) {
        v ?: return
        val editText = v.findViewById<PrefixEditText>(R.id.editText)
        // A name of "HW1234" shows as "1234"; an empty name leaves the field untouched.
        when {
            nowName.isNotEmpty() -> {
                // The "HW" prefix is not editable and is cut off before showing the name
                if (nowName.startsWith("HW")) {
                    editText.setText(nowName.drop(2))
                } else {
                    editText.setText(nowName)
                }
            }
        }
        // The filters and watcher are attached after setText, so the pre-filled name is neither
        // filtered nor reported to SetNameWatcher. Only later edits pass through them.
        editText.inputType = inputType
        val inputFilters = ArrayList<InputFilter>()
        if (regex.isNotEmpty()) {
            val pattern = Pattern.compile(regex)
            inputFilters.add(PatternInputFilter(pattern, ruleTips))
        }
        inputFilters.add(InputFilter.LengthFilter(max))
        editText.filters = inputFilters.toTypedArray()
        editText.addTextChangedListener(SetNameWatcher(isMin, dialog, max))
        v.findViewById<TextView>(R.id.tvTips).text = ruleTips
        // The 300 ms delay gives the dialog time to show before the keyboard is requested.
        DialogUtils.handler.postDelayed({ editText?.showSoftInput() }, 300L)
    }

}
