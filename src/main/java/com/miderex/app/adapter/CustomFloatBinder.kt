/*
 * Binds the float-entry dialog layout for one value slot of an item. It shows the item name, the
 * current customF with its unit and the allowed range, then attaches CustomFloatTextWatcher to the
 * input. On confirm it posts the parsed value as a sticky bus event. While the user types, the
 * watcher only toggles the dialog's positive button, so the range check is repeated on submit.
 */
package com.miderex.app.adapter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ToastUtils
import com.miderex.app.R
import com.miderex.hwlibrary.bean.MyParamsCustom
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * index picks which entry of item.value is shown as the value name, and it is sent along in the
 * posted event.
 */
class CustomFloatBinder(val item: ITEM, val index: Int) :
    OnBindView<MessageDialog>(R.layout.dialog_custom_float) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { layout ->
            val title = layout.findViewById<TextView>(R.id.itemName)
            val custom_name = layout.findViewById<TextView>(R.id.value_name)
            val currentValue = layout.findViewById<TextView>(R.id.current_value)
            val customUnit = layout.findViewById<TextView>(R.id.value_unit)
            val customTips = layout.findViewById<TextView>(R.id.value_tips)

            title.text = item.name
            custom_name.text = item.value[index]
            customUnit.text = item.unit
            currentValue.text = item.customF.toString() + item.unit
            customTips.text = item.mincustomF.toString() + " - " + item.maxcustomF

            val custom = layout.findViewById<EditText>(R.id.et_value)
            custom?.addTextChangedListener(
                CustomFloatTextWatcher(
                    custom,
                    dialog,
                    item
                )
            )
            val cancel = layout.findViewById<TextView>(R.id.btn_cancel)
            val submit = layout.findViewById<TextView>(R.id.btn_ok)
            cancel?.setOnClickListener {
                dialog?.dismiss()
            }
            submit?.setOnClickListener {
                if (custom != null) {
                    if (custom.text != null) {
                        val value = custom.text.toString().toFloatOrNull()
                        // Both bounds are inclusive. With mincustomF 0.5 and maxcustomF 10, "10"
                        // is posted and closes the dialog, while "10.1" or "abc" keeps it open and
                        // shows a toast.
                        if (value != null && !(value > item.maxcustomF) && !(value < item.mincustomF)) {
                            // The first MyParamsCustom argument is 1 here, where the integer
                            // dialog sends 0. item.index and the slot index travel with the value.
                            BusUtils.postSticky(
                                "TagServiceSetParamsCustom", MyParamsCustom(
                                    1,
                                    item.index,
                                    index,
                                    value
                                )
                            )
                            dialog?.dismiss()
                        } else {
                            ToastUtils.showShort(R.string.value_error)
                        }
                    } else {
                        dialog?.dismiss()
                    }
                }

            }
        }
    }


}
