/*
 * Binds a wheel dialog whose rows are labels holding a number, such as percentages or values with
 * a unit. OK sends the number parsed from the chosen label instead of the row position. The wheel
 * lists dest with row now preselected. Cancel only dismisses. OK dismisses and posts
 * TagServiceSetParams with item.index on the application-scope FlowBusViewModel.
 */
package com.miderex.hwlink2.adapter

import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.miderex.hwlibrary.bean.MyParams
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class LabelValuePickerBind(
    private val dest: List<String>,
    private val now: Int,
    private val item: ITEM,
    layoutId: Int
) : OnBindView<MessageDialog>(layoutId) {

    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { v ->
            val wheelPicker = v.findViewById<WheelPicker>(R.id.wheel_picker)
            wheelPicker?.data = this.dest
            wheelPicker?.setSelectedItemPosition(this.now, false)
            //话题名称
            val itemName = v.findViewById<TextView>(R.id.itemName)
            //取消
            val btnCancel = v.findViewById<TextView>(R.id.btn_cancel)
            //确定
            val btnOk = v.findViewById<TextView>(R.id.btn_ok)
            itemName?.text = this.item.name
            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }
            btnOk?.setOnClickListener {
                dialog?.dismiss()
                wheelPicker?.apply {
                    // The label comes from item.value at the wheel position and is cut at the
                    // first '%', then at item.unit: "75%" gives 75 and, with unit "ms", "120ms"
                    // gives 120. A remainder that is not a plain integer, such as "1.5", makes
                    // toInt throw inside the click handler.
                    GlobalEvent(
                        "TagServiceSetParams", MyParams(item.index,
                            item.value[this.currentItemPosition].substringBefore('%').substringBefore(item.unit).toInt()
                            )
                    ).let {
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                            .busEvent(GlobalEvent::class.java.name, it, 0L)
                    }
                }
            }
        }
    }


}
