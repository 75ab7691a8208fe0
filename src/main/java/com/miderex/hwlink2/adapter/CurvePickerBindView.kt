/*
 * Binds a wheel-picker dialog for one list parameter: the wheel shows the given labels with the
 * current index preselected, and only OK acts. A selection whose item.value label counts as custom
 * opens a curve editor through DialogUtils, hosted by the adapter's ctx. Which editor depends on
 * item.isAdvancedLine. Any other selection is posted on the application-scoped FlowBusViewModel as
 * a TagServiceSetParams event.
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
import com.miderex.hwlink2.utils.DialogUtils
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * 滚轮选择参数，选中自定义项时打开曲线设置对话框
 *
 * @param layoutId 资源id
 */
class CurvePickerBindView(
    private val dest:List<String>,
    private val index:Int,
    private val item:ITEM,
    private val adapter: ParamsAdapter,
    @LayoutRes layoutId: Int,
) : OnBindView<MessageDialog>(layoutId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.apply {
            val wheelPicker = findViewById<WheelPicker>(R.id.wheel_picker)
            wheelPicker?.setData(dest)
            // Preselects index without scrolling animation, so index is expected to be a valid
            // position in dest.
            wheelPicker?.setSelectedItemPosition(index,false)
            val itemName = findViewById<TextView>(R.id.itemName)
            val btnCancel = findViewById<TextView>(R.id.btn_cancel)
            val btnOk = findViewById<TextView>(R.id.btn_ok)
            itemName?.text = item.name

            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }

            btnOk?.setOnClickListener {
                // The dialog closes first, and the wheel's currentItemPosition is read afterwards
                // from the picker reference still held here.
                dialog?.dismiss()
                wheelPicker?.apply {
                    // The wheel position indexes item.value, not dest, so both lists must share
                    // order and length. A label containing "custom" in any letter case, or 自定义,
                    // opens an editor instead of sending a value.
                    if (item.value[this.currentItemPosition].contains("Custom",true) ||
                        item.value[this.currentItemPosition].contains("CUSTOMIZED",true) ||
                        item.value[this.currentItemPosition].contains("自定义")){
                        if(item.isAdvancedLine){
                            // 显示自定义曲线对话框
                            DialogUtils.showCurvePoint(adapter.ctx.supportFragmentManager,item,this.currentItemPosition)
                        }else{
                            // 非高级曲线
                            DialogUtils.showCurve256(adapter.ctx.supportFragmentManager,item,this.currentItemPosition)
                        }
                    }else{
                        // The payload pairs the parameter's item.index with the wheel position, so
                        // position 2 of parameter 7 becomes MyParams(7, 2).
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent( GlobalEvent::class.java.name, GlobalEvent( "TagServiceSetParams", MyParams(item.index, this.currentItemPosition)), 0L)
                    }
                }
            }
        }
    }
}
