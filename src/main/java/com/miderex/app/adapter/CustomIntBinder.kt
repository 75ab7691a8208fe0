/*
 * Binds the integer-entry dialog layout for one value slot of an item. It shows the name, the
 * current custom value with its unit and the mincustom to maxcustom range, and attaches
 * CustomIntTextWatcher to the input. The cancel button only dismisses. Submit repeats the range
 * check and posts a sticky "TagServiceSetParamsCustom" event before dismissing, or shows a toast
 * and leaves the dialog open.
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
 * index picks the entry of item.value shown as the value name, and it is passed on in the posted
 * event.
 */
class CustomIntBinder(
    private val item: ITEM,
    private val index: Int
) :
    OnBindView<MessageDialog>(R.layout.dialog_custom_int) {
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
            currentValue.text = item.custom.toString() + item.unit
            customTips.text = item.mincustom.toString() + " - " + item.maxcustom

            val custom = layout.findViewById<EditText>(R.id.et_value)
            custom?.addTextChangedListener(
                CustomIntTextWatcher(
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
                        // The text is parsed as a Float and compared with the integer bounds. With
                        // mincustom 1 and maxcustom 100, "100" and "50.5" both pass, while "0"
                        // shows the error toast.
                        val value = custom.text.toString().toFloatOrNull()
                        if (value != null && !(value > item.maxcustom) && !(value < item.mincustom)) {
                            // The first MyParamsCustom argument is 0 here, where the float dialog
                            // sends 1.
                            BusUtils.postSticky(
                                "TagServiceSetParamsCustom", MyParamsCustom(
                                    0,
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
