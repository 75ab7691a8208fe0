/*
 * Binds a dialog for entering a decimal custom value for one option of a parameter. The labels
 * show the item name, the option label at index, the stored customF with its unit, and the allowed
 * range. A CustomFTextWatcher on the input enables the dialog's positive button only while the
 * text is in range. OK re-checks the number on its own and, if it is valid, posts it as a
 * TagServiceSetParamsCustom event before closing.
 */
package com.miderex.hwlink2.adapter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.bean.MyParamsCustom
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

class CustomFBindView(
    private val item:ITEM,
    private val index:Int,
    @LayoutRes layoutId: Int,
) : OnBindView<MessageDialog>(layoutId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.apply {
            // These five labels use non-null casts, so the layout must contain each id; the input
            // and buttons below are cast nullably and are skipped when absent.
            val itemName = findViewById(R.id.itemName) as TextView
            val valueName = findViewById(R.id.value_name) as TextView
            val currentValue = findViewById(R.id.current_value) as TextView
            val valueUnit = findViewById(R.id.value_unit) as TextView
            val valueTips = findViewById(R.id.value_tips) as TextView
            itemName.text = item.name
            valueName.text = item.value[index]
            valueUnit.text = item.unit
            currentValue.text = "${item.customF}${item.unit}"
            valueTips.text = "${item.mincustomF} - ${item.maxcustomF}"
            val etInput = findViewById(R.id.et_value) as EditText?
            etInput?.addTextChangedListener(CustomFTextWatcher(etInput,dialog,item))
            val btnCancel = findViewById(R.id.btn_cancel) as TextView?
            val btnOk = findViewById(R.id.btn_ok) as TextView?

            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }

            btnOk?.setOnClickListener{
                // Without an input field OK does nothing and the dialog stays open.
                if (etInput != null) {
                    if(etInput.text != null){
                        val number = etInput.text.toString().toFloatOrNull()
                        // Bounds are inclusive: with a range of 0.5 to 10, "10" passes, while "12"
                        // or text that does not parse shows a toast and leaves the dialog open.
                        if(number == null || number>item.maxcustomF || number<item.mincustomF){
                            ToastUtils.showShort(R.string.value_error)
                            return@setOnClickListener
                        }
                        // The event carries the parameter's item.index, the chosen option index
                        // and the parsed number.
                        ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java).busEvent( GlobalEvent::class.java.name, GlobalEvent(
                            "TagServiceSetParamsCustom", MyParamsCustom(1,item.index,index,
                                number
                            )), 0L)
                        dialog?.dismiss()
                    }else{
                        dialog?.dismiss()
                    }
                }
            }
        }
    }
}
