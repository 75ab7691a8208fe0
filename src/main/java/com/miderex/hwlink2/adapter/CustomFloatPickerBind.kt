/*
 * Binds a wheel-picker dialog for one parameter: the wheel lists dest with row index preselected
 * and the header shows the item's name. Cancel only dismisses. OK dismisses, then either hands a
 * custom row to the adapter for separate input or posts a TagServiceSetParams event on the
 * application-scope FlowBusViewModel. The event carries item.index and the chosen row position.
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

/**
 * Works like CustomIntPickerBind, except that a custom entry opens adapter.showCustomF
 * instead of showCustomI.
 */
class CustomFloatPickerBind(
    private val dest: List<String>,
    private val index: Int,
    private val item: ITEM,
    private val adapter: ParamsAdapter,
    layoutId: Int
) :

    OnBindView<MessageDialog>(layoutId) {
    /**
     * DialogX calls this with the inflated layoutId view; a null view leaves the dialog with no
     * data and no listeners.
     */
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { v ->
            val wheelPicker = v.findViewById<WheelPicker>(R.id.wheel_picker)
            wheelPicker?.data = this.dest
            // False turns off the scroll animation, so the dialog opens already resting on index.
            wheelPicker?.setSelectedItemPosition(this.index, false)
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
                // Dismissal comes first, so the dialog closes on either branch below.
                dialog?.dismiss()
                wheelPicker?.apply {
                    // The label is looked up in item.value at the wheel position, not in dest, so
                    // both lists are expected to share row positions; "custom value" matches
                    // because the English words ignore case.
                    if (item.value[this.currentItemPosition].contains("Custom", true)
                        || item.value[this.currentItemPosition].contains("CUSTOMIZED", true)
                        || item.value[this.currentItemPosition].contains("自定义")
                    ) {
                        // Returning skips the event, so a custom row's position is never sent as a
                        // value.
                        adapter.showCustomF(item, this.currentItemPosition)
                        return@setOnClickListener
                    }
                    GlobalEvent(
                        "TagServiceSetParams", MyParams(
                            item.index, this.currentItemPosition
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
