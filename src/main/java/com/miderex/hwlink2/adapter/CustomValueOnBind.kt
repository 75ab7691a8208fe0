/*
 * Binds a dialog layout that lets the user set a custom value for one entry of an ITEM. It fills
 * the labels from the item and checks the typed number on OK. A valid number is posted as a
 * GlobalEvent through the application-scope FlowBusViewModel, and the dialog closes. The index
 * passed in picks which entry of item.value is shown, and it is sent along with the item's own
 * index. Cancel only dismisses the dialog.
 */
package com.miderex.hwlink2.adapter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.miderex.hwlibrary.bean.MyParamsCustom
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView

/**
 * index selects the item.value entry shown in value_name and goes into the posted MyParamsCustom;
 * layoutId is handed to OnBindView as the layout to bind.
 */
class CustomValueOnBind(
    private val item: ITEM,
    private val index: Int,
    layoutId: Int
) : OnBindView<MessageDialog>(layoutId) {

    override fun onBind(dialog: MessageDialog?, v: View?) {
        // Without a view there is nothing to fill, so no listeners are attached.
        if (v == null) {
            return
        }
        val itemName = v.findViewById<TextView>(R.id.itemName)
        val valueName = v.findViewById<TextView>(R.id.value_name)
        val currentValue = v.findViewById<TextView>(R.id.current_value)
        val valueUnit = v.findViewById<TextView>(R.id.value_unit)
        val tips = v.findViewById<TextView>(R.id.value_tips)
        itemName.text = item.name
        valueName.text = item.value[index]
        valueUnit.text = item.unit
        currentValue.text = "${item.custom}${item.unit}"
        // The shown range is the same one OK checks, with both bounds inclusive.
        tips.text = "${item.mincustom} - ${item.maxcustom}"
        val etValue = v.findViewById<EditText>(R.id.et_value)
        // The watcher receives the root view, the field, the dialog and the item.
        etValue?.addTextChangedListener(CustomITextWatcher(v, etValue, dialog, item))

        val cancel = v.findViewById<TextView>(R.id.btn_cancel)
        val ok = v.findViewById<TextView>(R.id.btn_ok)
        cancel?.setOnClickListener {
            if (dialog != null) {
                dialog.dismiss()
            }
        }
        ok?.setOnClickListener {
            etValue?.let {
                if (it.text != null) {
                    val value = it.text.toString().toFloatOrNull()
                    // Example with range 10–50: "55" and "abc" (parsed to null) show the error
                    // toast and leave the dialog open, while "10" passes because the bounds are
                    // inclusive.
                    if (value == null || value > item.maxcustom || value < item.mincustom) {
                        ToastUtils.showShort(com.miderex.hwlink2.R.string.value_error)
                        return@setOnClickListener
                    }
                    val mp = MyParamsCustom(0, item.index, index, value)
                    val event = GlobalEvent("TagServiceSetParamsCustom", mp)
                    // The event is posted under GlobalEvent's class name as its key.
                    ViewModelAppProvider.getApplicationScope(FlowBusViewModel::class.java)
                        .busEvent(GlobalEvent::class.java.name, event, 0L)
                    dialog?.dismiss()
                } else {
                    dialog?.dismiss()
                }
            }
        }
    }
}
