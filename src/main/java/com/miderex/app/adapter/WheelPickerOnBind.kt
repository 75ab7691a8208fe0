/*
 * Binds the wheel-picker dialog for a list parameter: dest is shown with index preselected, Cancel
 * only closes, and OK posts the chosen position as a sticky bus event unless the entry is custom,
 * in which case the adapter's showCustomI takes over.
 */
package com.miderex.app.adapter

import android.view.View
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.blankj.utilcode.util.BusUtils
import com.miderex.app.R
import com.miderex.hwlibrary.bean.MyParams
import com.miderex.hwlibrary.impl.ITEM
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class WheelPickerOnBind(
    private val dest: List<String>,
    private val index: Int,
    private val item: ITEM,
    private val adapter: ParamsAdapter
) : OnBindView<MessageDialog>(R.layout.dialog_wheelpicker) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        if (v != null) {
            val wheelPicker: WheelPicker? = v.findViewById(R.id.wheel_picker)
            val mOptions = dest
            wheelPicker?.data = mOptions
            // The false flag turns off animation so the wheel starts right at index.
            wheelPicker?.setSelectedItemPosition(index, false)
            val itemName: TextView? = v.findViewById(R.id.itemName)
            val btnCancel: TextView? = v.findViewById(R.id.btn_cancel)
            val btnOk: TextView? = v.findViewById(R.id.btn_ok)

            itemName?.text = item.name

            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }
            btnOk?.setOnClickListener {
                dialog?.dismiss()
                // The dialog is dismissed before the value is acted on; the selected position is
                // then looked up in item.value rather than dest, so the two lists need the same
                // order and length.
                wheelPicker?.let {
                    if (!item.value[it.currentItemPosition].contains(
                            "Custom",
                            true
                        ) && !item.value[it.currentItemPosition].contains(
                            "CUSTOMIZED",
                            true
                        ) && !item.value[it.currentItemPosition].contains("自定义")
                    ) {
                        // Sends the index, not the label: choosing the first entry posts 0.
                        BusUtils.postSticky(
                            "TagServiceSetParams",
                            MyParams(
                                item.index,
                                it.currentItemPosition
                            )
                        )
                    } else {
                        // Custom entries post nothing here; the position goes to showCustomI
                        // instead.
                        adapter.showCustomI(item, it.currentItemPosition)
                    }
                }
            }
        }
    }
}
