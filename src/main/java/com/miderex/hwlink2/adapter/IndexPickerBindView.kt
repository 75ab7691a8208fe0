/*
 * Binds a plain wheel-picker dialog that shows the given labels for one parameter and preselects
 * index. On OK it posts the chosen position as a TagServiceSetParams event. Unlike the curve
 * pickers, it never opens a follow-up dialog.
 */
package com.miderex.hwlink2.adapter

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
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
 * 滚轮选择参数
 *
 * @param layoutId 资源id
 */
class IndexPickerBindView(
    private val dest:List<String>,
    private val index:Int,
    private val item:ITEM,
    @LayoutRes layoutId: Int,
) : OnBindView<MessageDialog>(layoutId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.apply {
            val wheelPicker = findViewById<WheelPicker>(R.id.wheel_picker)
            wheelPicker?.setData(dest)
            // index is shown without animation and should lie within dest.
            wheelPicker?.setSelectedItemPosition(index,false)

            val itemName = findViewById<TextView>(R.id.itemName)
            val btnCancel = findViewById<TextView>(R.id.btn_cancel)
            val btnOk = findViewById<TextView>(R.id.btn_ok)
            itemName?.text = item.name

            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }

            btnOk?.setOnClickListener {
                // The dialog closes before the event is posted; the position is read from the
                // picker reference held here.
                dialog?.dismiss()
                wheelPicker?.apply {
                    // If the wheel_picker view is absent, nothing is posted, though the dialog
                    // still closes. With a picker present, position 3 of parameter 5 becomes
                    // MyParams(5, 3).
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent( GlobalEvent::class.java.name, GlobalEvent( "TagServiceSetParams", MyParams(item.index, this.currentItemPosition)), 0L)
                }
            }
        }
    }
}
