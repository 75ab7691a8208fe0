/*
 * Binds the wheel-picker dialog for a frequency-related curve parameter: it shows the given
 * labels, preselects the current index and acts only on OK. A selection whose item.value label
 * counts as custom opens a curve editor through DialogUtils, hosted by the adapter's ctx. For
 * advanced lines it also passes adapter.escInfo along. Other selections are posted as
 * TagServiceSetParams events on the application-scoped FlowBusViewModel.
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
class FreqCurvePickerBindView(private val dest:List<String>,
                          private val index:Int,
                          private val item:ITEM,
                          private val adapter: ParamsAdapter,
                          @LayoutRes layoutId: Int,
) : OnBindView<MessageDialog>(layoutId) {
    /**
     * Same flow as CurvePickerBindView, but custom options open the frequency or 64-point curve
     * dialogs instead.
     */
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.apply {
            val wheelPicker = findViewById<WheelPicker>(R.id.wheel_picker)
            wheelPicker?.setData(dest)
            // Preselects index without animation, so index should be a valid position in dest.
            wheelPicker?.setSelectedItemPosition(index,false)

            val itemName = findViewById<TextView>(R.id.itemName)
            val btnCancel = findViewById<TextView>(R.id.btn_cancel)
            val btnOk = findViewById<TextView>(R.id.btn_ok)
            itemName?.text = item.name

            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }

            btnOk?.setOnClickListener {
                // The dialog is closed first; the wheel keeps its currentItemPosition, which is
                // read afterwards.
                dialog?.dismiss()
                wheelPicker?.apply {
                    // currentItemPosition indexes item.value, so its entries must line up with
                    // dest. Matching ignores letter case for "custom" and is exact for 自定义.
                    if (item.value[this.currentItemPosition].contains("Custom",true) ||
                        item.value[this.currentItemPosition].contains("CUSTOMIZED",true) ||
                        item.value[this.currentItemPosition].contains("自定义")){
                        // Advanced lines get the frequency editor with the adapter's escInfo, and
                        // the other lines get the 64-point editor; both receive the chosen
                        // position.
                        if(item.isAdvancedLine){
                            //显示自定义曲线对话框
                            DialogUtils.showCurveFreq(adapter.ctx.supportFragmentManager,adapter.escInfo,item,this.currentItemPosition)
                        }else{
                            // 非高级曲线
                            DialogUtils.showCurve64(adapter.ctx.supportFragmentManager,item,this.currentItemPosition)
                        }
                    }else{
                        // Carries item.index and the wheel position, so the second option of
                        // parameter 4 becomes MyParams(4, 1).
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent( GlobalEvent::class.java.name, GlobalEvent( "TagServiceSetParams", MyParams(item.index, this.currentItemPosition)), 0L)
                    }
                }
            }
        }
    }
}
