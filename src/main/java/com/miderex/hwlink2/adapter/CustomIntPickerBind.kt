/*
 * Shows the same wheel dialog as CustomFloatPickerBind for an integer parameter. Custom rows are
 * routed to adapter.showCustomI. Any other confirmed row is sent as its position through a
 * TagServiceSetParams event on the application-scope FlowBusViewModel. Cancel only closes the
 * dialog.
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

class CustomIntPickerBind(
    private val dest: List<String>,
    private val index: Int,
    private val item: ITEM,
    private val adapter: ParamsAdapter,
    layoutId: Int
) :

    OnBindView<MessageDialog>(layoutId){
    override fun onBind(dialog: MessageDialog?, v: View?) {
    v?.let { v ->
        val wheelPicker = v.findViewById<WheelPicker>(R.id.wheel_picker)
        wheelPicker?.data = this.dest
        // The preselected row is a position in dest, not a parameter value.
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
            // Closing before the branch means the custom input that follows replaces this dialog
            // rather than stacking on it.
            dialog?.dismiss()
            wheelPicker?.apply {
                // The check reads item.value by wheel position, so dest must line up with
                // item.value row for row; any row containing Custom, CUSTOMIZED or 自定义 counts.
                if (item.value[this.currentItemPosition].contains("Custom", true)
                    || item.value[this.currentItemPosition].contains("CUSTOMIZED", true)
                    || item.value[this.currentItemPosition].contains("自定义")) {

                    // Returning keeps the custom row from also being posted as a value.
                    adapter.showCustomI(item, this.currentItemPosition)
                    return@setOnClickListener
                }
                // The value is the row index itself: the third row sends MyParams(item.index, 2).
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
