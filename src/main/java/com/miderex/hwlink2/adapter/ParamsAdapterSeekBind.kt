/*
 * Binds a slider dialog for an integer parameter bounded by item.min and item.max. The bar starts
 * at item.now. A ParamsAdapterSeekListener keeps the value text current while dragging. Only OK
 * posts the final progress as TagServiceSetParams with item.index on the application-scope
 * FlowBusViewModel; Cancel only dismisses and sends nothing.
 */
package com.miderex.hwlink2.adapter

import android.view.View
import android.widget.TextView
import com.miderex.hwlibrary.bean.MyParams
import com.miderex.hwlibrary.flowbus.GlobalEvent
import com.miderex.hwlibrary.flowbus.flow.FlowBusViewModel
import com.miderex.hwlibrary.flowbus.provider.ViewModelAppProvider
import com.miderex.hwlibrary.impl.ITEM
import com.miderex.hwlink2.R
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.OnBindView
import com.xw.repo.BubbleSeekBar

class ParamsAdapterSeekBind(
    private val item: ITEM,
    private val adapter: ParamsAdapter,
    layoutId: Int
) :

    OnBindView<MessageDialog>(layoutId) {
    override fun onBind(dialog: MessageDialog?, v: View?) {
        v?.let { v ->
            val mBubbleSeekBar = v.findViewById<BubbleSeekBar>(R.id.my_seekbar)

            //话题名称
            val itemName = v.findViewById<TextView>(R.id.itemName)

            //话题值
            val itemValue = v.findViewById<TextView>(R.id.itemValue)
            // The text reads as the current value followed by the localized default label and
            // item.default in brackets: with now 30 and default 50 it shows "30(<default label>
            // 50)".
            itemValue?.text = item.now.toString()
                .plus("(${adapter.ctx.getString(R.string.default_)} ${item.default})")

            //取消
            val btnCancel = v.findViewById<TextView>(R.id.btn_cancel)
            //确定
            val btnOk = v.findViewById<TextView>(R.id.btn_ok)
            itemName?.text = item.name
            // Range is built before progress is assigned, so item.now is placed within
            // item.min..item.max.
            mBubbleSeekBar?.configBuilder?.min(item.min)?.max(item.max)?.build()
            mBubbleSeekBar?.progress = item.now
            // The listener only updates itemValue; dragging alone never sends a parameter.
            mBubbleSeekBar?.setOnProgressChangedListener(ParamsAdapterSeekListener(itemValue, adapter, item))
            btnCancel?.setOnClickListener {
                dialog?.dismiss()
            }
            btnOk?.setOnClickListener {
                dialog?.dismiss()
                mBubbleSeekBar?.apply {
                    // The progress read here is the bar's integer value at the moment OK is
                    // tapped, so it is sent as is, unlike the wheel dialogs that send a row
                    // position.
                    GlobalEvent(
                        "TagServiceSetParams", MyParams(
                            item.index, progress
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
