/*
 * Binds a wheel dialog for an integer parameter whose rows start at item.min. The wheel lists dest
 * with row index preselected and shows the item's name. OK dismisses and posts TagServiceSetParams
 * with item.index and the row position shifted by item.min on the application-scope
 * FlowBusViewModel. Cancel only dismisses.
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

class MinOffsetPickerBind(
    private val dest: List<String>,
    private val index: Int,
    private val item: ITEM,
    layoutId: Int
) :

    OnBindView<MessageDialog>(layoutId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { v ->
            val wheelPicker = v.findViewById<WheelPicker>(R.id.wheel_picker)
            wheelPicker?.data = this.dest
            // Index is a row position, so a current value v sits at row v - item.min.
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
                dialog?.dismiss()
                wheelPicker?.apply {
                    // Row 0 stands for item.min: with min -10, row 0 sends -10 and row 15 sends 5.
                    // For labels to match what is sent, dest should run from item.min upward in
                    // steps of one.
                    GlobalEvent(
                        "TagServiceSetParams", MyParams(
                            item.index, this.currentItemPosition + item.min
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
